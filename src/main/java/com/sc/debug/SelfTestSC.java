/*
 * Runs the start-up self-tests, group after group, once every block, item, recipe and page is
 * registered (SCMod calls run at the end of postInit when -Dsc.selftest is given). The groups
 * report each check through check, which prints one [SC-TEST] PASS or FAIL line and counts it;
 * run closes with a summary line of the counts. langMap reads a language file of the mod's asset
 * domain from the classpath, and fontPackUnsafe tells the characters that the game draws from the
 * repaintable upper half of its font table.
 */
package com.sc.debug;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** The start-up self-tests: every group's checks and their summary. */
public final class SelfTestSC {

    /** The upper half (128..255) of the game's font table: the IBM PC code page 437's. */
    private static final String FONT_UPPER = new String(upper(), Charset.forName("IBM437"));

    private static int passed;
    private static int failed;

    private SelfTestSC() {}

    /** Runs every group and prints the summary. */
    public static void run() {
        passed = failed = 0;
        SelfTestAchievementsSC.run();
        SelfTestAirfieldSC.run();
        SelfTestIdeasSC.run();
        SelfTestAe2SC.run();
        System.out.println("[SC-TEST] SUMMARY passed=" + passed + " failed=" + failed);
    }

    /** One check: a PASS or FAIL line, counted. */
    static void check(boolean ok, String what) {
        System.out.println("[SC-TEST] " + (ok ? "PASS " : "FAIL ") + what);
        if (ok) passed++;
        else failed++;
    }

    /**
     * The key = value lines of /assets/siliconage/lang/&lt;lang&gt;.lang (blank lines and # comments
     * skipped); a new map each call, empty when the file is not there.
     */
    static Map<String, String> langMap(String lang) {
        Map<String, String> m = new HashMap<String, String>();
        InputStream in = SelfTestSC.class.getResourceAsStream("/assets/siliconage/lang/" + lang + ".lang");
        if (in == null) return m;
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                int eq = line.indexOf('=');
                if (line.trim().isEmpty() || line.startsWith("#") || eq < 0) continue;
                m.put(line.substring(0, eq), line.substring(eq + 1));
            }
        } catch (IOException e) {
            System.out.println("[SC-TEST] lang " + lang + ": " + e);
        }
        return m;
    }

    /** True for a character the game draws from its font table's 128..255, which font packs repaint. */
    static boolean fontPackUnsafe(char c) {
        return FONT_UPPER.indexOf(c) >= 0;
    }

    private static byte[] upper() {
        byte[] b = new byte[128];
        for (int i = 0; i < 128; i++) b[i] = (byte) (128 + i);
        return b;
    }
}
