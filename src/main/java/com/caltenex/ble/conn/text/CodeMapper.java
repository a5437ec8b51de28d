/*
 * Maps a display type code to the code sent in a text packet's header byte, choosing one of two
 * tables by comparing apps with 161. Types that neither table lists are returned unchanged.
 */
package com.caltenex.ble.conn.text;

public class CodeMapper {
    /**
     * apps values below 161 use the short table; 161 and above use the full one.
     */
    private static final int typeThreshold = 161;

    private static final int codeZero = 0x00;
    private static final int codeOne = 0x01;
    private static final int codeTwo = 0x02;
    private static final int codeThree = 0x03;
    private static final int codeFour = 0x04;
    private static final int codeFive = 0x05;
    private static final int codeSix = 0x06;
    private static final int codeSeven = 0x07;
    private static final int codeEight = 0x08;
    private static final int codeNine = 0x09;
    private static final int codeTen = 0x0a;

    private CodeMapper() {
    }

    /**
     * Example: type 5 with apps 200 gives 2, but with apps 100 it stays 5. Type 34 gives 2 below
     * the threshold and 4 from it on.
     */
    public static int mapType(int type, int apps) {
        if (apps < typeThreshold) {
            // Below the threshold only 34 and 35 change, becoming 2 and 3.
            switch (type) {
                case 34:
                    type = codeTwo;
                    break;
                case 35:
                    type = codeThree;
                    break;
                default:
                    break;
            }
        } else {
            // From the threshold on, 34 and 35 become 4 and 5, and both 2 and 5 become 2. Type 4
            // becomes 8 and 8 becomes 10. Types 0, 1, 3, 6, 7 and 9 map to themselves.
            switch (type) {
                case 34:
                    type = codeFour;
                    break;
                case 35:
                    type = codeFive;
                    break;
                case 0:
                    type = codeZero;
                    break;
                case 1:
                    type = codeOne;
                    break;
                case 2:
                case 5:
                    type = codeTwo;
                    break;
                case 3:
                    type = codeThree;
                    break;
                case 4:
                    type = codeEight;
                    break;
                case 6:
                    type = codeSix;
                    break;
                case 7:
                    type = codeSeven;
                    break;
                case 8:
                    type = codeTen;
                    break;
                case 9:
                    type = codeNine;
                    break;
                default:
                    break;
            }
        }

        return type;
    }
}
