/*
 * Holds two fixed Base64 key texts behind a lazily created singleton, reached through
 * getInstance(). The getters return the constants unchanged; decoding and key parsing happen only
 * in whichever loader receives the text, such as the RSAUtils load methods.
 */
package com.aldenex.util;

/**
 * 应用的 RSA 密钥文本（Base64）。两个取值方法的名字与内容相反，调用方按此使用：
 * getPriKeyStr() 给出加密请求用的服务端公钥（X.509），getPubKeyStr() 给出解密回复用的应用私钥（PKCS#8）。
 */
public class RsaLoad {
	private static final String PRI_KEY_STR = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCGzE/Cv+008HKbLIIBP6ynYc96YjYIsekb93yi7gYTuFJwMLSGdA9fsensJwK9u9BVZQjKzjw2cSmlcoNxiTIETx1QwRfZdmPwAhGxOotQKAQ2yiOlzz9IAyIx+dNTECX/ROX45YglX9Qh9KmO4XfRFhG4EfnNPIuAwuQU99s5zQIDAQAB";
	private static final String PUB_KEY_STR = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgZMTdWPTWxsEzsSa8MWHKQgs5uz0YWXXnAgFjFEd9bOuHLm1tpx35GP/5F8wugGc3/lY4SV4zkvZSJpHUYrUl6aMjP2QHYlzEqnIOoBVVtgN6I4LEo9hQNPXsvrJ/weF5Q3tKJKlcyGEW71tCLhw51bg24B5HjQF+UeZN9V59pHSSPPxXgaXnVZOKYMaIPyYIUcSOY4molS/qH6cGkdaEg16DOrXvrgXSUv4aX/g4EbH46YXPewQ7B3J5lbZg5cTi4BCqX8QHFOaLLzYTbvkXnLmNWsIOeJjTHlPGVdDxN8rEZI/5OvhDjSOo17vHz5nsxKGBpvfsPMpYAFDNqb4zKGrRrgMabuXwyA6GZnDORZCEcSsSxXPXeZTl0pAhDd7KUUSg4YsA1LXNRGNp1HMmfogNCt69js9eut7HiVTWV2zto5BuFZo1oVQTdjJ1ynMhuQMQLvwB5QaxJUgX6mz91KUtbaJ9SRu6kBpXSDiGbzg4I6CTkvWuUJHVjTE5cH5/GTDe6Cab3bAV+GSEdgAdToxI3KCjUNnMiLQe9b4ihDHR9Bl5MxiqMM/+zwJqVQJ3GietK67WefsVGh6XXgtGTk9o2UFCtHE03ofwrKRkHakENcVbXHUINQIPNEhoFioXj5qR7RmrcKsVaejTFFjs2HtlAN7Pt+G0c1d+RaXDDmpUhjDxRMWQig4mFolqqG5SYyaSbm2IMvvQBHTD7En2SBtVUp4fhVDvIj/cCWk8DVgnv867ku0Cbd0Au0iSf3XsINEpeJFX/38YVe5xJeDJ8Ye3oBnNWu5CKWYhF=";

	private static RsaLoad instance;

	private RsaLoad() {
	}

	/**
	 * synchronized makes the null check and the assignment one step, so concurrent first calls
	 * still share one instance. The object holds no state beyond the constants, so sharing it
	 * carries no other effects.
	 */
	public static synchronized RsaLoad getInstance() {
		if (instance == null) {
			instance = new RsaLoad();
		}
		return instance;
	}

	public String getPriKeyStr() {
		return PRI_KEY_STR;
	}

	public String getPubKeyStr() {
		return PUB_KEY_STR;
	}
}
