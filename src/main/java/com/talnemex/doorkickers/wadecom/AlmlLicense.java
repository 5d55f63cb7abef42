/*
 * Runs a license check through ALMLClient and verifies the reply with an RSA public key.
 * requestLicense binds the client and starts authorizeLicense with a random seed. The callback
 * then records a result code, a status value and a user message, and sets the received flag that
 * callers poll before calling unbind. The reply is accepted only if the license, decrypted with
 * the public key, equals the create time followed by this instance's seed. Every step appends to a
 * log buffer that getLog returns.
 */
package com.talnemex.doorkickers.wadecom;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.kddi.market.alml.lib.ALMLClient;
import com.kddi.market.alml.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class AlmlLicense {
	private static final int CACHE_SEC = 0;
	private Context mContext;		// コンテキスト
	private StringBuffer mLog;		// ログバッファ
	/**
	 * Set by the callback before the license is verified, so it is true on error codes too;
	 * callers must also read getResultCode.
	 */
	private boolean mIsResponsed;	// 認証処理結果受信フラグ
	/**
	 * 0 means success. The callback replaces it with -99 when license verification fails, or when
	 * the status is -1 or an unrecognized value.
	 */
	private int mResultCode;		// 認証結果コード
	private int mApassStatus;		// aupassステータス
	private String mUserMessage;	// エラーメッセージ
	/**
	 * A hex seed sent with the request and expected at the end of the decrypted license. It stays
	 * fixed for the life of this instance.
	 */
	String mSeed;	// 署名用シード
	private final String PUBLIC_KEY_STR;	// 公開鍵(Base64)
	private ALMLClient.IALMLClientCallback mALCallback = new ALMLClient.IALMLClientCallback() {
		@Override
		public void onAuthorizeLicenseResult(int aLinkResultCode, String aLicense,
											 String aCreateTime, Map<String, Object> aResultInfo) {
			Log.d("AlmlLicense","onAuthorizeLicenseResult()");
			mResultCode = aLinkResultCode;
			mIsResponsed = true;
			// A nonzero library code skips verification and status parsing. mApassStatus then
			// keeps its earlier value, which is 0 on a fresh instance.
			if (mResultCode != 0) {
				mUserMessage = getErrorMsg(mResultCode);
				return;
			}
			addLog("ALML_SUCCESS(" + aLinkResultCode + ")");
			// ライセンスの検証
			boolean licenseOk = checkLicense(aLicense,aCreateTime);
			if (licenseOk == false) {
				// ライセンスチェックに失敗
				addLog("license check:NG \n[decode error]");
				mResultCode = -99;
				mUserMessage = getErrorMsg(mResultCode);
				return;
			}
			// Integer.parseInt throws if the map has no "apassStatus" entry or its text is not an
			// integer.
			mApassStatus = Integer.parseInt(aResultInfo.get("apassStatus").toString());
			// Only status 1 counts as success in AuHelper. Statuses 0 and 2 keep result code 0 but
			// set an exit message, while -1 and unknown values change the code to -99.
			switch(mApassStatus) {
				case -1:
					// エラー(サービスは利用できない)
					addLog("apassStatus: [ALML_APASS_STATUS_ERROR(" + mApassStatus + ")]");
					mResultCode = -99;
					mUserMessage = getErrorMsg(mResultCode);
					break;
				case 0:
					// サイトアプリではない(サービスは利用できない)
					addLog("apassStatus: [ALML_APASS_STATUS_NOT_APASS_APPLI(" + mApassStatus + ")]");
					mUserMessage = "アプリケーションを終了します。(AL-0)";
					break;
				case 1:
					// サイトアプリ課金会員である(サービス利用可能)
					addLog("apassStatus: [ALML_APASS_STATUS_JOINED(" + mApassStatus + ")]");
					mUserMessage = "認証成功。auスマートパス会員です。";
					break;
				case 2:
					// サイトアプリ課金会員ではない(サービスは利用できない)
					addLog("apassStatus: [ALML_APASS_STATUS_NOT_JOINED(" + mApassStatus + ")]");
					mUserMessage = "アプリケーションを終了します。(AL-0)";
					break;
				default:
					// それ以外の値が返ってきた場合もエラーとして扱う
					addLog("apassStatus: [unknown result(" + mApassStatus + ")]");
					mResultCode = -99;
					mUserMessage = getErrorMsg(mResultCode);
					break;
			}
		}
	};	// ALMLClientコールバック
	private ALMLClient mAlmlClient;	// ALMLClient

	/**
	 * publicKey is Base64 text of an X.509 RSA key. It is decoded only when a license is checked,
	 * so a bad key shows up as a failed check, not here.
	 */
	public AlmlLicense(Context context, String publicKey) {
		mContext = context;		// コンテキストを保持
		PUBLIC_KEY_STR = publicKey;
		mLog = new StringBuffer();
		// 認証結果受信フラグの初期化
		mIsResponsed = false;
		// 署名用シードを生成
		mSeed = createSeed();
		// ALMLClientの生成
		mAlmlClient = new ALMLClient();
	}
	// ランダムな署名用シードを生成
	private static String createSeed() {
		// 16 random bytes become a 32-character lowercase hex string. The b & 0xff mask makes a
		// byte of -1 print as "ff" instead of a sign-extended value.
		byte[] bytes = new byte[16];
		new SecureRandom().nextBytes(bytes);
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
	// 認証結果受信フラグを取得
	public boolean isResponsed() {
		return mIsResponsed;
	}
	// 認証結果コードを取得
	public int getResultCode() {
		return mResultCode;
	}
	// aupassステータスを取得
	public int getApassStatus() {
		return mApassStatus;
	}
	// メッセージを取得
	public String getUserMessage() {
		return mUserMessage;
	}
	// ログを取得
	public String getLog() {
		return mLog.toString();
	}
	// ログ文字列追加
	private void addLog(String addLog) {
		// Each entry is prefixed with a newline, so the log text starts with a line break.
		mLog.append("\n" + addLog);
	}

	// ALMLClientの初期化
	private boolean bind() {
		Log.d("AlmlLicense","bind()");
		// ALMLClientを初期化を行う
		int intRet = mAlmlClient.bind(mContext);
		if(intRet == 0){// 初期化が成功した場合
			addLog("bind SUCCESS");
			return true;
		}else{// 初期化に失敗した場合
			switch(intRet){
				case -2:// パーミッションの設定が不正な場合
					mUserMessage = "システムエラー(ALB-1)";
					addLog("ALML_PERMISSION_ERROR(" + intRet + ")");
					break;
				case -1:// au Marketアプリが未インストールの場合
					mUserMessage = "au Marketアプリがインストールされていないか、無効になっています。アプリケーションを終了します。(ALB-1)";
					addLog("ALML_MARKET_APP_NOTHING(" + intRet + ")");
					break;
				case -99:// 内部処理で何らかのエラーが発生した場合
					mUserMessage = "システムエラー(ALB-1)";
					addLog("ALML_APPLICATION_ERROR(" + intRet + ")");
					break;
				default:// それ以外
					mUserMessage = "システムエラー(ALB-1)";
					addLog("unknown result(" + intRet + ")");
					break;
			}
			return false;
		}
	}
	// ALMLClientの解放処理
	public void unbind() {
		Log.d("AlmlLicense","unbind()");
		// ALMLClient終了処理
		mAlmlClient.unbind();
	}

	// キャッシュのクリア
	public void clearCache() {
		Log.d("AlmlLicense","clearCache()");
		// Unbinds only after a successful bind. Both branches show a Toast, which needs a Looper
		// thread; AuHelper posts this call to the UI thread.
		if (bind() == true) {
			// bind処理に成功
			mAlmlClient.clearCache(mContext);	// キャッシュをクリアする
			unbind();	// unbindを行う
			Toast.makeText(mContext, "キャッシュをクリアしました", Toast.LENGTH_SHORT).show();
		}else{
			// bind処理に失敗した
			Toast.makeText(mContext, "bind失敗", Toast.LENGTH_SHORT).show();
		}
	}

	// 課金チェック実行
	public boolean requestLicense() {
		Log.d("AlmlLicense","requestLicense()");
		if (bind() == true) {
			// bind処理に成功したのでライセンス情報を取得する
			// License認証開始
			mAlmlClient.authorizeLicense(mContext.getPackageName(),mALCallback,mSeed);
			Log.d("AlmlLicense","requestLicense() finished");
		}else{
			// bind処理に失敗
			return false;
		}
		return true;
	}
	// ライセンスチェック
	private boolean checkLicense(String license, String createTime) {
		Log.d("AlmlLicense", "checkLicense()");
		if (license == null) {
			// ライセンス無し
			addLog("license check:NG \n[license null]");
			return false;
		}
		PublicKey publicKey = decodePublicKey();	// 公開鍵取得
		if (publicKey == null) {
			addLog("license check:NG \n[publickey decode error]");
			return false;
		}
		byte[] data = Base64.decode(license, 2);
		Cipher cipher = null;
		try {
			// Decrypting with the public key only yields readable data for bytes made with the
			// matching private key. A wrong key or altered bytes usually end in
			// BadPaddingException below.
			cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		} catch (NoSuchAlgorithmException e) {
			addLog("license check:NG \n [cipher error (NoSuchAlgorithmException)]");
			return false;
		} catch (NoSuchPaddingException e) {
			addLog("license check:NG \n [cipher error (NoSuchPaddingException)]");
			return false;
		}
		try {
			cipher.init(Cipher.DECRYPT_MODE, publicKey);
		} catch (InvalidKeyException e) {
			addLog("license check:NG \n [cipher error (InvalidKeyException)]");
			return false;
		}
		byte[] decodedData = null;
		try {
			decodedData = cipher.doFinal(data);
		} catch (IllegalBlockSizeException e) {
			addLog("license check:NG \n [cipher error (IllegalBlockSizeException)]");
			return false;
		} catch (BadPaddingException e) {
			addLog("license check:NG \n [cipher error (BadPaddingException)]");
			return false;
		}
		// Decoded with the platform default charset.
		String decodeStr = new String(decodedData);
		addLog("  decoded license:[" + decodeStr + "]");
		addLog("  createTime:[" + createTime + "]");
		// For example, createTime "T" and seed "ab12…" require the decoded text "Tab12…". A null
		// createTime is concatenated as "null" in front of the seed.
		if (decodeStr.equals(createTime + mSeed) == false) {
			// ライセンスが異なる
			addLog("license check:NG \n[not equal(" + decodeStr + ")]");
			return false;
		}
		addLog("license check:OK");	// ライセンス確認OK
		return true;
	}

	// 公開鍵をデコードする
	private PublicKey decodePublicKey() {
		Log.d("AlmlLicense", "decodePublicKey(" + PUBLIC_KEY_STR + ")");
		PublicKey retKey = null;
		// The key is decoded again on every check. Any key factory error returns null, which
		// checkLicense logs as a key decode error.
		byte[] publicKey = Base64.decode(PUBLIC_KEY_STR, 2);
		try {
			KeyFactory kf = KeyFactory.getInstance("RSA");
			X509EncodedKeySpec ks = new X509EncodedKeySpec(publicKey);
			retKey = kf.generatePublic(ks);
		} catch (NoSuchAlgorithmException e) {
			return null;
		} catch (InvalidKeySpecException e) {
			return null;
		}
		return retKey;
	}
	// エラーメッセージを取得
	private String getErrorMsg(int resultCode) {
		// Each code also appends a named log entry. Codes -2, -3, -4, -6, -9 and -40 share an exit
		// message built from the code, so -4 gives "(AL-4)". Unknown codes get a generic message
		// ending in the raw number in parentheses.
		String retErrorMsg = "";
		switch(resultCode) {
			case -98:
				addLog("ALML_MARKET_APP_DISCONNECT(" + resultCode + ")");
				retErrorMsg = "au\u30B9\u30DE\u30FC\u30C8\u30D1\u30B9\u4F1A\u54E1\u8A8D\u8A3C\u306B\u5931\u6557\u3057\u307E\u3057\u305F\u3002" +
						"\n\u3057\u3070\u3089\u304F\u304A\u5F85\u3061\u3044\u305F\u3060\u304D\u518D\u5EA6\u304A\u8A66\u3057\u304F\u3060\u3055\u3044\u3002(AL-98)";
				break;
			case -1:
				addLog("ALML_CONNECT_ERROR(" + resultCode + ")");
				retErrorMsg = "ネットワークに接続できないため、au\u30B9\u30DE\u30FC\u30C8\u30D1\u30B9\u4F1A\u54E1\u8A8D\u8A3C\u306B\u5931\u6557\u3057\u307E\u3057\u305F\u3002" +
						"\n通信可能な状態で再度お試しください。(AL-1)";
				break;
			case -2:
				addLog("ALML_SERVER_ERROR(" + resultCode + ")");
				retErrorMsg = "アプリケーションを終了します。(AL" + resultCode + ")";
				break;
			case -3:
				addLog("ALML_SERVER_MAINTENANCE(" + resultCode + ")");
				retErrorMsg = "アプリケーションを終了します。(AL" + resultCode + ")";
				break;
			case -4:
				addLog("ALML_AUTH_ERROR(" + resultCode + ")");
				retErrorMsg = "アプリケーションを終了します。(AL" + resultCode + ")";
				break;
			case -5:
				addLog("ALML_UPDATING(" + resultCode + ")");
				retErrorMsg = "au Marketアプリが更新中のためauスマートパス会員認証に失敗しました。" +
						"\n\u3057\u3070\u3089\u304F\u304A\u5F85\u3061\u3044\u305F\u3060\u304D\u518D\u5EA6\u304A\u8A66\u3057\u304F\u3060\u3055\u3044\u3002(AL-5)";
				break;
			case -6:
				addLog("ALML_NEED_VERSION_UP(" + resultCode + ")");
				retErrorMsg = "アプリケーションを終了します。(AL" + resultCode + ")";
				break;
			case -7:
				addLog("ALML_ILLEGAL_ACCESS(" + resultCode + ")");
				retErrorMsg = "au\u30B9\u30DE\u30FC\u30C8\u30D1\u30B9\u4F1A\u54E1\u8A8D\u8A3C\u306B\u5931\u6557\u3057\u307E\u3057\u305F\u3002" +
						"\n\u3057\u3070\u3089\u304F\u304A\u5F85\u3061\u3044\u305F\u3060\u304D\u518D\u5EA6\u304A\u8A66\u3057\u304F\u3060\u3055\u3044\u3002(AL-7)";
				break;
			case -8:
				addLog("ALML_INPUT_ERROR(" + resultCode + ")");
				// 入力エラー
				retErrorMsg = "アプリケーションが最新のバージョンかご確認ください。(AL-8)";
				break;
			case -9:
				addLog("ALML_CAPTCHA_ERROR(" + resultCode + ")");
				retErrorMsg = "アプリケーションを終了します。(AL" + resultCode + ")";
				break;
			case -40:
				addLog("ALML_AUONE_TOKEN_NOT_SETUP(" + resultCode + ")");
				// au ID設定未済
				retErrorMsg = "アプリケーションを終了します。(AL" + resultCode + ")";
				break;
			case -93:
				addLog("ALML_DISABLED_AUIDSETTING(" + resultCode + ")");
				retErrorMsg = "au ID\u306E\u8A8D\u8A3C\u306B\u5931\u6557\u3057\u307E\u3057\u305F\u3002" +
						"\nau ID\u8A2D\u5B9A\u30A2\u30D7\u30EA\u304C\u6709\u52B9\u304B\u3054\u78BA\u8A8D\u304F\u3060\u3055\u3044\u3002(AL-93)";
				break;
			case -99:
				addLog("ALML_APPLICATION_ERROR(" + resultCode + ")");
				retErrorMsg = "au\u30B9\u30DE\u30FC\u30C8\u30D1\u30B9\u4F1A\u54E1\u8A8D\u8A3C\u306B\u5931\u6557\u3057\u307E\u3057\u305F\u3002" +
						"\n\u3057\u3070\u3089\u304F\u304A\u5F85\u3061\u3044\u305F\u3060\u304D\u518D\u5EA6\u304A\u8A66\u3057\u304F\u3060\u3055\u3044\u3002(AL-99)";
				break;
			default: // その他
				addLog("unknown result(" + resultCode + ")");
				retErrorMsg = "au\u30B9\u30DE\u30FC\u30C8\u30D1\u30B9\u4F1A\u54E1\u8A8D\u8A3C\u306B\u5931\u6557\u3057\u307E\u3057\u305F\u3002" +
						"\n\u3057\u3070\u3089\u304F\u304A\u5F85\u3061\u3044\u305F\u3060\u304D\u518D\u5EA6\u304A\u8A66\u3057\u304F\u3060\u3055\u3044\u3002(" + resultCode + ")";
				break;
		}
		return retErrorMsg;
	}
}
