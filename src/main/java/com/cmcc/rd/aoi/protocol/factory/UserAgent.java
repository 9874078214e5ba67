/*
 * Holds user-agent fields and converts them to and from a semicolon-separated key=value string.
 * getUAfromString and setAOIP read the version as hex parts, and toString writes it back in hex,
 * so version parts round-trip; screen size and colour are decimal. A third version part of -1
 * marks it as absent, and a colour of zero or less is left out of the string.
 */
package com.cmcc.rd.aoi.protocol.factory;

public class UserAgent {
    //AOIP_1---AOIP_3即版本号
    int AOIP_1;
    int AOIP_2;
    /**
     * -1 means there is no third version part; toString then writes only two parts.
     */
    int AOIP_3 = -1;
    String OS;

    String DEV;

    int SCREEN_Width;

    int SCREEN_Height;

    int COLOR;

    /**
     * Splits on ';' into entries and each entry on '='. Keys other than AOIP, OS, DEV, SCREEN and
     * COLOR are ignored, and fields with no entry keep their defaults. A known key with no '='
     * makes kv[1] throw ArrayIndexOutOfBoundsException, and a non-numeric value throws
     * NumberFormatException.
     */
    public static UserAgent getUAfromString(String s) {
        String[] ss = s.split(";");
        UserAgent ua = new UserAgent();
        for (int i = 0; i < ss.length; i++) {
            String[] kv = ss[i].split("=");
            if ("AOIP".equals(kv[0])) {
                String[] version = kv[1].split("\\.");
                // Three or more dot-separated hex parts fill all three fields and any parts past
                // the third are ignored, e.g. "1.a.2" gives 1, 10, 2.
                if (version != null && version.length >= 3) {
                    ua.AOIP_1 = Integer.parseInt(version[0], 16);
                    ua.AOIP_2 = Integer.parseInt(version[1], 16);
                    ua.AOIP_3 = Integer.parseInt(version[2], 16);
                } else if (version != null && version.length == 2) {
                    // With two parts AOIP_3 keeps the -1 it has on a new object.
                    ua.AOIP_1 = Integer.parseInt(version[0], 16);
                    ua.AOIP_2 = Integer.parseInt(version[1], 16);
                } else {
                    // A single part is read as two-digit hex pairs, e.g. "010a" gives AOIP_1 = 1
                    // and AOIP_2 = 10. Fewer than four characters throws
                    // StringIndexOutOfBoundsException, and characters past the fourth are ignored.
                    ua.AOIP_1 = Integer.parseInt(
                            version[0].substring(0, 2), 16);
                    ua.AOIP_2 = Integer.parseInt(
                            version[0].substring(2, 4), 16);
                }
            } else if ("OS".equals(kv[0])) {
                ua.OS = kv[1];
            } else if ("DEV".equals(kv[0])) {
                ua.DEV = kv[1];
            } else if ("SCREEN".equals(kv[0])) {
                // SCREEN is width*height in decimal, e.g. "480*800" gives width 480 and height
                // 800.
                String[] sc = kv[1].split("\\*");
                ua.SCREEN_Width = Integer.parseInt(sc[0]);
                ua.SCREEN_Height = Integer.parseInt(sc[1]);
            } else if ("COLOR".equals(kv[0])) {
                ua.COLOR = Integer.parseInt(kv[1]);
            }
        }
        return ua;
    }

    @Override
    public String toString() {
        // Always writes AOIP, OS, DEV and SCREEN. For example, AOIP_1 = 1, AOIP_2 = 10, AOIP_3 =
        // -1, OS "a", DEV "b", a 480*800 screen and COLOR 0 give
        // "AOIP=1.a;OS=a;DEV=b;SCREEN=480*800". A null OS or DEV is written as "null".
        StringBuilder buf = new StringBuilder(64);

        buf.append("AOIP=");
        buf.append(Integer.toHexString(AOIP_1)).append(".");
        buf.append(Integer.toHexString(AOIP_2));
        if (AOIP_3 != -1) {
            buf.append(".").append(Integer.toHexString(AOIP_3)).append(";");
        } else {
            buf.append(";");
        }
        buf.append("OS=").append(OS).append(";");
        buf.append("DEV=").append(DEV).append(";");
        buf.append("SCREEN=").append(SCREEN_Width).append("*")
                .append(SCREEN_Height);
        // COLOR is written only when it is positive, so 0 or a negative value is dropped.
        if (COLOR > 0) {
            buf.append(";").append("COLOR=").append(COLOR);
        }

        return buf.toString();
    }

    /**
     * @return AOIP_1
     */
    public int getAOIP_1() {
        return AOIP_1;
    }

    /**
     * AOIP_1 to set
     * 
     * @param aOIPBig
     */
    public void setAOIP_1(int aOIPBig) {
        AOIP_1 = aOIPBig;
    }

    /**
     * @return AOIP_2
     */
    public int getAOIP_2() {
        return AOIP_2;
    }

    /**
     * AOIP_2 to set
     * 
     * @param aOIPSmall
     */
    public void setAOIP_2(int aOIPSmall) {
        AOIP_2 = aOIPSmall;
    }

    /**
     * @return AOIP_3---若为 -1则不存在
     */
    public int getAOIP_3() {
        return AOIP_3;
    }

    /**
     * AOIP_3 to set---若为 -1则不存在
     * 
     * @param aOIPMini
     */
    public void setAOIP_3(int aOIPMini) {
        AOIP_3 = aOIPMini;
    }

    /**
     * Applies the same parsing as the AOIP key in getUAfromString, but to this object: with two
     * parts AOIP_3 is left as it was, not reset to -1.
     */
    public void setAOIP(String aoip) {
        String[] version = aoip.split("\\.");
        if (version != null && version.length >= 3) {
            AOIP_1 = Integer.parseInt(version[0], 16);
            AOIP_2 = Integer.parseInt(version[1], 16);
            AOIP_3 = Integer.parseInt(version[2], 16);
        } else if (version != null && version.length == 2) {
            AOIP_1 = Integer.parseInt(version[0], 16);
            AOIP_2 = Integer.parseInt(version[1], 16);
        } else {
            AOIP_1 = Integer.parseInt(version[0].substring(0, 2), 16);
            AOIP_2 = Integer.parseInt(version[0].substring(2, 4), 16);
        }
    }

    /**
     * @return OS
     */
    public String getOS() {
        return OS;
    }

    /**
     * OS to set
     * 
     * @param oS
     */
    public void setOS(String oS) {
        OS = oS;
    }

    /**
     * @return DEV
     */
    public String getDEV() {
        return DEV;
    }

    /**
     * DEV to set
     * 
     * @param dEV
     */
    public void setDEV(String dEV) {
        DEV = dEV;
    }

    /**
     * @return SCREEN_Width
     */
    public int getSCREEN_Width() {
        return SCREEN_Width;
    }

    /**
     * SCREEN_Width to set
     * 
     * @param sCREENWidth
     */
    public void setSCREEN_Width(int sCREENWidth) {
        SCREEN_Width = sCREENWidth;
    }

    /**
     * @return SCREEN_Height
     */
    public int getSCREEN_Height() {
        return SCREEN_Height;
    }

    /**
     * SCREEN_Height to set
     * 
     * @param sCREENHeight
     */
    public void setSCREEN_Height(int sCREENHeight) {
        SCREEN_Height = sCREENHeight;
    }

    /**
     * @return COLOR
     */
    public int getCOLOR() {
        return COLOR;
    }

    /**
     * COLOR to set
     * 
     * @param cOLOR
     */
    public void setCOLOR(int cOLOR) {
        COLOR = cOLOR;
    }

    @Override
    public boolean equals(Object obj) {
        // All fields must match. DEV and OS match when both are null, or by calling equals on
        // this object's values.
        return this == obj || (obj instanceof UserAgent)
                && AOIP_1 == ((UserAgent) obj).AOIP_1
                && AOIP_2 == ((UserAgent) obj).AOIP_2
                && AOIP_3 == ((UserAgent) obj).AOIP_3
                && COLOR == ((UserAgent) obj).COLOR
                && SCREEN_Height == ((UserAgent) obj).SCREEN_Height
                && SCREEN_Width == ((UserAgent) obj).SCREEN_Width
                && (DEV == null ? ((UserAgent) obj).DEV == null : DEV.equals(((UserAgent) obj).DEV))
                && (OS == null ? ((UserAgent) obj).OS == null : OS.equals(((UserAgent) obj).OS));
    }
}
