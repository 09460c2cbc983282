package com.renvotra.utils;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Token layout by index: 0 "T", 1 space, 2-16 phone; 17 "M" plus mid; 23 "FR", fragment number,
 * "/", last index; 30 "L" plus length; 34 "_"; then text, "_", CRC.
 */
public class TokenUtils {
	
	
	
	
	/**
	 * This method takes a array of tokens.
	 * It checks if it contains a full message and then joins this message together.
	 * If only partial tokens have been received it returns null.
	 * 
	 * Note: No sanity checks are done for valid tokens in this method.
	 * 
	 * @param tokens the token array
	 * @param tokenCount the number of received tokens
	 * @return message String message or null
	 */
	public static String reassembleTokens(String tokens[], int tokenCount) {
		String message = null;
		//Take the fragment count out of the first received token
		String lastFragment = parseToken(tokens[0])[2].substring(6,7);
		// Char 6 of "FRxx/yy" is the last digit of the last fragment index. For example, "FR00/02"
		// gives 2, so 3 tokens are expected.
		int numberTokens = Integer.valueOf(lastFragment) + 1;
		if (Constants.DEBUG) Log.d(Constants.LOG_TAG, "Expected Tokens:" + (numberTokens + 1));
		// tokenCount must equal the expected count, otherwise null is returned; parseToken errors
		// propagate as RuntimeException.
		if (numberTokens == tokenCount) {
			//check if enough messages are there
			int messages[] = new int[numberTokens];
			for (int i=0; i < numberTokens; i++) {
				messages[i] = 0;
			}
			//Read message numbers and add to array but verify that all messages exist
			for (int i=0; i < numberTokens; i++) {
				// Only the last digit of the fragment number is read, so reassembly covers at most
				// ten fragments.
				String fragmentDigit = parseToken(tokens[i])[2].substring(3,4);
				int fragment = Integer.valueOf(fragmentDigit);
				// Out-of-range numbers are skipped here; they leave a slot at 0 and then fail the
				// exactly-once check.
				if (fragment >= 0 && fragment < numberTokens) {
					messages[fragment]++;
				}
			}
			
//			Check that every fragment has been received exactly once
			boolean flag = true;
			for (int i = 0; i < numberTokens; i++) {
				if (messages[i] != 1) {
					flag = false;
					break;
				}
			}
			
			// Text is appended in fragment order, whatever order the tokens arrived in; each pass
			// rescans all tokens.
			if (flag) {
				message = "";
				//concatenate the message string;
				for (int i = 0; i < numberTokens; i++) {
					for (int j=0; j < numberTokens; j++) {
						String[] token = parseToken(tokens[j]);
						int fragment = Integer.valueOf(token[2].substring(3,4));
						if (fragment == i) {
							message += token[4];
						}
					}
				}
			}
		} else
		if (Constants.DEBUG) Log.d(Constants.LOG_TAG, "Not enough Tokens.");
		return message;
	}
	
	/**
	 * Verifies if string is possible token
	 * @param token String to be checked
	 * @return flag true if possible token
	 */
	public static boolean isToken(String token) {
		boolean flag = false;
		// Checks the fixed markers at the same offsets parseToken uses; the CRC is not checked
		// here.
		if (token.length() >= 35) {
			if (token.substring(0,1).equals("T") && token.substring(17,18).equals("M") && token.substring(23,25).equals("FR") && 
				token.substring(30,31).equals("L") && token.substring(34,35).equals("_") ) {
				flag = true;
			}
		}
		return flag;
	}
	/**
	 * Splits a String into Token
	 * Creates a CRC.
	 * Pads the phone number to 15 characters
	 * @param content
	 * @param mid
	 * @param phone
	 * @return Token array
	 */
	public static String[] splitIntoTokens(String content, String mid, String phone) {
		String[] message = splitIntoChunks(content);
		
		int size = message.length - 1;
		
		String sizeF = String.valueOf(size);
		// Left-pads the phone with spaces to 15 characters; a phone longer than 15 throws
		// StringIndexOutOfBoundsException.
		phone = "               ".substring(phone.length()) + phone; 
		sizeF = "00".substring(sizeF.length())+sizeF;
		// Empty content yields zero chunks, so this loop does not run and an empty array is
		// returned.
		for(int i=0; i<=size; i++) {
			String fr = "00".substring(String.valueOf(i).length()) + String.valueOf(i);
			String cl = String.valueOf(message[i].length());
			// Chunks hold at most 100 characters, so three digits always suffice.
			cl = "000".substring(cl.length()) + cl;
			String crc = crc(message[i]);
			// The sum stays below 65536, so five decimal digits always suffice.
			crc = "00000".substring(crc.length()) + crc;
			// mid must be 5 characters to keep the sections at the offsets parseToken reads, and
			// the text must hold no "_".
			message[i] = "T " + phone + "M" + mid + "FR" + fr + "/" + sizeF + "L" + cl + "_" + message[i] + "_" + crc;
		}
		return message;
	}
	
	/**
	 * Parse a token and extract its components
	 * 
	 * Throws an exception if something goes wrong.
	 * @param token String token
	 * @return String[] 0=phone,1=mid,2=fragment no,3=text length,4=text,5=crc
	 * @throws Exception if something goes wrong
	 */
	public static String[] parseToken(String token) {
		String[] tokenA = new String[6];
		//check if it is a token
			//Check length
			if (token.length() < 35)
					throw new RuntimeException("Token too short.");
			
			//Check part T |Token id: 1
			tokenA[0] = token.substring(0, 17);
			if (!tokenA[0].substring(0, 1).equals("T"))
				throw new RuntimeException("T - Section not correct.");
			
			//Check part M |Message id: 1
			tokenA[1] = token.substring(17, 23);
			if (!tokenA[1].substring(0, 1).equals("M"))
				throw new RuntimeException("M - Section not correct.");
			
			//Check part FR |Fragment count: 2
			tokenA[2] = token.substring(23, 30);
			if (!tokenA[2].substring(0, 2).equals("FR"))
				throw new RuntimeException("FR - Section not correct.");
			
			//Check part L |Length of fragment: 1
			tokenA[3] = token.substring(30, 34);
			if (!tokenA[3].substring(0, 1).equals("L"))
				throw new RuntimeException("L - Section not correct.");
			
			//Check part _ Split the rest into two components
			int end2 = 0;
			// The first "_" after the header ends the text, so a text containing "_" splits early
			// and fails the CRC check.
			for (int i = 35;i < token.length(); i++) {
				if (token.substring(i, i+1).equals("_")) {
					end2 = i;
					break;
				}
					
			}
			
			// end2 stays 0 when no closing "_" is found.
			if (end2 == token.length() || end2 == 0) 
				throw new RuntimeException("Content Section not correct.");
			
			tokenA[4] = token.substring(35, end2);
			tokenA[5] = token.substring(end2 + 1, token.length());
			
			//Control the CRC value
			String crc2 = crc(tokenA[4]);
			crc2 = "00000".substring(crc2.length()) + crc2;
			if (!crc2.equals(tokenA[5])) {
				throw new RuntimeException("CRC not correct.");
			} 
		return tokenA;
	}
	
	/**
	 * Creates a checksum with crc16
	 * @param input
	 * @return sum
	 */
	static String crc(String input) {
		// Table-driven: each input byte is folded into the 16-bit sum with one lookup.
		int sum = 0;
		 
		int Table[] = {
		    0x0, 0xc0c1, 0xc181, 0x140, 0xc301, 0x3c0, 0x280, 0xc241,
		    0xc601, 0x6c0, 0x780, 0xc741, 0x500, 0xc5c1, 0xc481, 0x440,
		    0xcc01, 0xcc0, 0xd80, 0xcd41, 0xf00, 0xcfc1, 0xce81, 0xe40,
		    0xa00, 0xcac1, 0xcb81, 0xb40, 0xc901, 0x9c0, 0x880, 0xc841,
		    0xd801, 0x18c0, 0x1980, 0xd941, 0x1b00, 0xdbc1, 0xda81, 0x1a40,
		    0x1e00, 0xdec1, 0xdf81, 0x1f40, 0xdd01, 0x1dc0, 0x1c80, 0xdc41,
		    0x1400, 0xd4c1, 0xd581, 0x1540, 0xd701, 0x17c0, 0x1680, 0xd641,
		    0xd201, 0x12c0, 0x1380, 0xd341, 0x1100, 0xd1c1, 0xd081, 0x1040,
		    0xf001, 0x30c0, 0x3180, 0xf141, 0x3300, 0xf3c1, 0xf281, 0x3240,
		    0x3600, 0xf6c1, 0xf781, 0x3740, 0xf501, 0x35c0, 0x3480, 0xf441,
		    0x3c00, 0xfcc1, 0xfd81, 0x3d40, 0xff01, 0x3fc0, 0x3e80, 0xfe41,
		    0xfa01, 0x3ac0, 0x3b80, 0xfb41, 0x3900, 0xf9c1, 0xf881, 0x3840,
		    0x2800, 0xe8c1, 0xe981, 0x2940, 0xeb01, 0x2bc0, 0x2a80, 0xea41,
		    0xee01, 0x2ec0, 0x2f80, 0xef41, 0x2d00, 0xedc1, 0xec81, 0x2c40,
		    0xe401, 0x24c0, 0x2580, 0xe541, 0x2700, 0xe7c1, 0xe681, 0x2640,
		    0x2200, 0xe2c1, 0xe381, 0x2340, 0xe101, 0x21c0, 0x2080, 0xe041,
		    0xa001, 0x60c0, 0x6180, 0xa141, 0x6300, 0xa3c1, 0xa281, 0x6240,
		    0x6600, 0xa6c1, 0xa781, 0x6740, 0xa501, 0x65c0, 0x6480, 0xa441,
		    0x6c00, 0xacc1, 0xad81, 0x6d40, 0xaf01, 0x6fc0, 0x6e80, 0xae41,
		    0xaa01, 0x6ac0, 0x6b80, 0xab41, 0x6900, 0xa9c1, 0xa881, 0x6840,
		    0x7800, 0xb8c1, 0xb981, 0x7940, 0xbb01, 0x7bc0, 0x7a80, 0xba41,
		    0xbe01, 0x7ec0, 0x7f80, 0xbf41, 0x7d00, 0xbdc1, 0xbc81, 0x7c40,
		    0xb401, 0x74c0, 0x7580, 0xb541, 0x7700, 0xb7c1, 0xb681, 0x7640,
		    0x7200, 0xb2c1, 0xb381, 0x7340, 0xb101, 0x71c0, 0x7080, 0xb041,
		    0x5000, 0x90c1, 0x9181, 0x5140, 0x9301, 0x53c0, 0x5280, 0x9241,
		    0x9601, 0x56c0, 0x5780, 0x9741, 0x5500, 0x95c1, 0x9481, 0x5440,
		    0x9c01, 0x5cc0, 0x5d80, 0x9d41, 0x5f00, 0x9fc1, 0x9e81, 0x5e40,
		    0x5a00, 0x9ac1, 0x9b81, 0x5b40, 0x9901, 0x59c0, 0x5880, 0x9841,
		    0x8801, 0x48c0, 0x4980, 0x8941, 0x4b00, 0x8bc1, 0x8a81, 0x4a40,
		    0x4e00, 0x8ec1, 0x8f81, 0x4f40, 0x8d01, 0x4dc0, 0x4c80, 0x8c41,
		    0x4400, 0x84c1, 0x8581, 0x4540, 0x8701, 0x47c0, 0x4680, 0x8641,
		    0x8201, 0x42c0, 0x4380, 0x8341, 0x4100, 0x81c1, 0x8081, 0x4040, 
		};
		 
		// getBytes uses the platform default charset, so both ends must share it for the CRC to
		// match.
		byte[] inputBytes = input.getBytes();
		 
		for(int counter = 0; counter < inputBytes.length; counter++) {
		    int index = inputBytes[counter];
		 
		    index ^= sum;
		    // Bytes are signed; masking keeps the table index in 0..255.
		    index &= 0xff;
		    sum >>>= 8;
		    sum ^= Table[index];
		}
		return String.valueOf(sum);
	}
	
	
	/**
	 * Splits a string into an array of chunks
	 * Chunk size is 100 characters
	 * @param content String input
	 * @return String array
	 */
	static public String[] splitIntoChunks(String content) {
		int inputLength = content.length();
		// For 250 characters, size is 2, giving chunks of 100, 100 and 50. For 200 characters,
		// size drops to 1, giving two chunks of 100. For 0 characters, the result is an empty
		// array.
		int size = (inputLength / 100);
		if (inputLength - (size * 100) == 0) {
			size--;
		}
		String[] preferences = new String[size+1];
		for (int i=0; i<=size; i++) {
			if ((i+1)*100 < inputLength)
				preferences[i] = content.substring(i*100,((i+1)*100));
			else
				preferences[i] = content.substring(i*100,inputLength);
		}
		return preferences;

	}
	
	public static String normalizePhone(String phone) {
		// Removes whitespace, hyphens and parentheses only; "(555) 123-4567" becomes "5551234567",
		// and a "+" is kept.
		phone = phone.replaceAll("[\\s\\-()]", "");
		return phone;
	}
	
	
	/**
	 * Creates a hex representation of a string hashed with md5.
	 * @param target input string
	 * @return hashed string in hex
	 */
	public final static String md5Hex (String target) {
		  String hashval = "";
		  try {
			  MessageDigest md5 = MessageDigest.getInstance("MD5");
			  md5.update (target.getBytes());
			  byte[] hash = md5.digest();
			  StringBuffer hexString = new StringBuffer();
			  for (int i=0; i<hash.length; i++) {
				  String hex = Integer.toHexString(hash[i] &0xFF);
				  // Pads single hex digits, so the result is always 32 characters.
				  if (hex.length() == 1) hex = '0' + hex;
				  hexString.append(hex);
			  }
			  hashval = hexString.toString();
		  } catch (NoSuchAlgorithmException e) {
			  // Returns an empty string when MD5 is unavailable.
			  hashval = "";
		  }
		  return hashval;
	}
}
