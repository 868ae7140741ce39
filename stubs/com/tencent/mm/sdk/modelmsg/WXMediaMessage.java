// Stand-in for the WeChat SDK (com.tencent.mm.sdk): a message to share on WeChat.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	/** What the message carries (a web page, ...). */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
