/**
 * Converts an int to four big-endian bytes, most significant first, and back; toInt reads only the
 * first four array entries.
 */
public class ByteUtil {
	
	public static byte[] toBytes(int i) {
		  byte[] result = new byte[4];
		  result[0] = (byte) (i >> 24 & 0xFF);
		  result[1] = (byte) (i >> 16 & 0xFF);
		  result[2] = (byte) (i >> 8 & 0xFF);
		  result[3] = (byte) (i & 0xFF);
		  
		  return result;
		}

		public static int toInt(byte[] bytes) {
		   return (((bytes[0] & 0xFF) << 8 | (bytes[1] & 0xFF)) << 8 | 
				   (bytes[2] & 0xFF)) << 8 | (bytes[3] & 0xFF);
		   
		}

}
