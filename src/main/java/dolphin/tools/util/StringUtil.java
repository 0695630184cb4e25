package dolphin.tools.util;

public class StringUtil {
    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * Two lower-case hex digits per byte, e.g. {0x1f, (byte) 0xff} gives "1fff".
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // b & 0xff turns a negative byte such as -1 into 255, so it prints ff and not
            // ffffffff.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Reverse of bytesToHexString; either case is read, and a trailing odd digit is dropped.
     */
    public static byte[] hexString2Bytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // A non-hex pair makes Integer.parseInt throw NumberFormatException, and null text
            // throws at length().
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * Like String.substring, with the end cut to the length of the text.
     */
    public static String subString(String s, int start, int end) {
        // Only end is cut; a start past the text's length, or past end, still throws.
        return s.substring(start, Math.min(end, s.length()));
    }
}
