// Stand-in for the BASE64 encoder library (Decoder.BASE64Encoder): hands on to java.util.Base64, one line
// with no line breaks.
package Decoder;

import java.util.Base64;

public class BASE64Encoder {

	public String encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}
}
