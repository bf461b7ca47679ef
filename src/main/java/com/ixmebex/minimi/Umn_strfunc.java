/*
 * Parses a hex string of eight length-prefixed fields into one "___"-joined string. Each field is
 * two hex digits giving a byte count n, followed by 2n hex characters. Some fields are converted
 * to decimal, some to ASCII text, and the rest are kept as raw hex. Input shorter than the
 * prefixes claim throws StringIndexOutOfBoundsException.
 */
package com.ixmebex.minimi;

public class Umn_strfunc {
	private static final String TAG = "ShopLocProvider";

	//디바이스 정보 문자열 분리 (길이 + 값 형식의 16진수 문자열)
	public String Div_minimiGetInfoStr(String Value) {
		String srcStr = Value;
		String midStr;
		int vsize;

		String mimgType, mPwTime, mTotPrn, mErrCd;
		String mMdlName, mBatLv, mMacAddr, mFWVersion;
		
		//용지 종류
		midStr = srcStr.substring(0, 2);
		srcStr = srcStr.substring(2);
		vsize = Integer.parseInt(midStr, 16);

		midStr = srcStr.substring(0, vsize*2);
		if (midStr.equals("00")){
			mimgType = "PF"; //포토용지
		}
		else {
			mimgType = "IF"; //도장용지
		}
		srcStr = srcStr.substring(vsize*2);
		
		//누적시간
		midStr = srcStr.substring(0, 2);
		srcStr = srcStr.substring(2);
		vsize = Integer.parseInt(midStr, 16);
		midStr = srcStr.substring(0, vsize*2);
		// The field is converted to decimal: "0203E8" gives length 2 and the value "03E8", which
		// becomes "1000". Values above 7FFFFFFF throw NumberFormatException.
		mPwTime = Integer.toString(Integer.parseInt(midStr, 16));
		srcStr = srcStr.substring(vsize*2);
		

		//오류코드
		midStr = srcStr.substring(0, 2);
		srcStr = srcStr.substring(2);
		vsize = Integer.parseInt(midStr, 16);

		midStr = srcStr.substring(0, vsize*2);
		mErrCd = midStr;
		srcStr = srcStr.substring(vsize*2);
		

		//모델명
		midStr = srcStr.substring(0, 2);
		srcStr = srcStr.substring(2);
		vsize = Integer.parseInt(midStr, 16);
		
		midStr = srcStr.substring(0, vsize*2);
		mMdlName = hexStringToAscString(midStr);
		srcStr = srcStr.substring(vsize*2);
		
		//배터리
		midStr = srcStr.substring(0, 2);
		srcStr = srcStr.substring(2);
		vsize = Integer.parseInt(midStr, 16);

		midStr = srcStr.substring(0, vsize*2);
		mBatLv = midStr;
		srcStr = srcStr.substring(vsize*2);
		

		//출력장수
		midStr = srcStr.substring(0, 2);
		srcStr = srcStr.substring(2);
		vsize = Integer.parseInt(midStr, 16);
		
		midStr = srcStr.substring(0, vsize*2);
		mTotPrn = Integer.toString(Integer.parseInt(midStr, 16));
		srcStr = srcStr.substring(vsize*2);
		
		//맥어드레스
		midStr = srcStr.substring(0, 2);
		srcStr = srcStr.substring(2);
		vsize = Integer.parseInt(midStr, 16);
		midStr = srcStr.substring(0, vsize*2);
		mMacAddr = midStr;
		srcStr = srcStr.substring(vsize*2);
		
		//펌웨어 버젼
		midStr = srcStr.substring(0, 2);
		srcStr = srcStr.substring(2);
		vsize = Integer.parseInt(midStr, 16);
		
		midStr = srcStr.substring(0, vsize*2);
		mFWVersion = hexStringToAscString(midStr);
		srcStr = srcStr.substring(vsize*2);
		
		//가져온 디바이스 정보
		String rtnvalue = mimgType+"___"+mPwTime+"___"+mErrCd+"___"+mMdlName+"___"+mBatLv+"___"+mTotPrn+"___"+mMacAddr+"___"+mFWVersion;
		return rtnvalue;
	}
	
	//String 바이트로 변환
	private byte[] hexStringToByteArray(String s) {
		int len = s.length();
		byte[] data = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
		}
		return data;
	}
	
	//16진수를 아스키로 변환
	private String hexStringToAscString(String srcStr){
		
		String rtnStr = "";
		
		byte[] srcbt = hexStringToByteArray(srcStr);
		for (int i=0; i<srcbt.length; i++){
			rtnStr += (char)srcbt[i];
		}
		
		return rtnStr;
	}
	
}
