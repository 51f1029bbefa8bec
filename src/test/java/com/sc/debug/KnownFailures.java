/*
 * The lines the built-in checks print as failing for a reason that the README gives: the README's
 * section on the built-in checks names each as a `[SC-...] FAIL ...` start in back quotes.
 */
package com.sc.debug;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The failing lines that the README lists, and the ones it does not. */
final class KnownFailures {

    private KnownFailures() {}

    /** The FAIL lines of the output that start with none of the README's listed starts. */
    static List<String> unlisted(String output) throws IOException {
        String readme = new String(Files.readAllBytes(Paths.get("README.md")), StandardCharsets.UTF_8);
        List<String> listed = new ArrayList<String>();
        Matcher m = Pattern.compile("`(\\[SC-[A-Z]+\\] FAIL [^`]*)`").matcher(readme);
        while (m.find()) listed.add(m.group(1));
        List<String> out = new ArrayList<String>();
        for (String line : output.split("\n")) {
            if (!line.matches("\\[SC-[A-Z]+\\] FAIL .*")) continue;
            boolean known = false;
            for (String l : listed) known |= line.startsWith(l);
            if (!known) out.add(line);
        }
        return out;
    }
}
