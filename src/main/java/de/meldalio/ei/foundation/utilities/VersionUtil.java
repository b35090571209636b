package de.meldalio.ei.foundation.utilities;

public class VersionUtil {

    public static boolean isCompatibleVersion(String version, String expectedVersion) throws IllegalArgumentException {
        try {
            int expectedMajorVersion = extractMajorVersion(expectedVersion);
            // This check runs before the actual version is parsed, so an expected major of 0
            // accepts even an unparseable version string.
            if (expectedMajorVersion == 0) return true; // expecting any draft version
            int expectedMinorVersion = extractMinorVersion(expectedVersion);

            int majorVersion = extractMajorVersion(version);
            int minorVersion = extractMinorVersion(version);

            // A higher major always passes, and an equal major needs at least the expected minor:
            // 2.0 against 1.5 is true, 1.4 against 1.5 is false. Micro and build parts are not
            // read.
            return (majorVersion > expectedMajorVersion) ||
                   (majorVersion == expectedMajorVersion && minorVersion >= expectedMinorVersion);
        } catch (Exception e) {
            // A parse failure in either string means incompatible rather than an error.
            return false;
        }
    }

    public static String buildVersion(int... versions) throws IllegalArgumentException {
        StringBuilder sb = new StringBuilder();
        for (int version : versions) {
            if (sb.length() > 0) sb.append('.');
            // Each number goes through StringUtil.ensureNumberWidth with width 2 before the dots
            // join them; with no arguments the result is an empty string.
            sb.append(StringUtil.ensureNumberWidth(version, 2));
        }
        return sb.toString();
    }

	public static String extractBuildNumber(String fullVersion) throws IllegalArgumentException {
		try {
            // Index 3 is the fourth dotted field; a version with fewer fields yields the text -1
            // rather than an error.
            return extractVersionPart(fullVersion, 3);
        } catch (Exception e) {
            throw new RuntimeException("can't extract build-number of full-version '" + fullVersion + "'", e);
        }
	}

	public static String extractVersion(String fullVersion) throws IllegalArgumentException {
        try {
            // Returns the left side of the StringSplitter result; input in which the splitter
            // finds no split fails instead.
            StringSplitter split = new StringSplitter(fullVersion, '.', true);
            if (!split.hasSplit()) throw new IllegalArgumentException("Format of full-version must be '<majorVersion>.<minorVersion>.<minorMinorVersion>.<buildNr>'");
            return split.getLeft();
        } catch (Exception e) {
            throw new RuntimeException("can't extract version of full-version '" + fullVersion + "'", e);
        }
	}

	public static int extractMajorVersion(String fullVersion) throws IllegalArgumentException {
        try {
            return Integer.parseInt(extractVersionPart(fullVersion, 0));
        } catch (Exception e) {
            throw new RuntimeException("can't extract major-version of full-version '" + fullVersion + "'", e);
        }
	}

	public static int extractMinorVersion(String fullVersion) throws IllegalArgumentException {
        try {
    		return Integer.parseInt(extractVersionPart(fullVersion, 1));
        } catch (Exception e) {
            throw new RuntimeException("can't extract minor-version of full-version '" + fullVersion + "'", e);
        }
	}

	public static int extractMicroVersion(String fullVersion) throws IllegalArgumentException {
        try {
    		return Integer.parseInt(extractVersionPart(fullVersion, 2));
        } catch (Exception e) {
            throw new RuntimeException("can't extract micro-version of full-version '" + fullVersion + "'", e);
        }
	}

	public static int compareVersion(String fullVersion1, String fullVersion2) throws IllegalArgumentException {
        try {
    		int major1 = extractMajorVersion(fullVersion1);
    		int major2 = extractMajorVersion(fullVersion2);
    		// The sign is reversed from Comparator order: 1 means the first version is lower and
    		// -1 that it is higher, so sorting with this method puts the newest first.
    		if (major1 < major2) return 1;
    		if (major1 > major2) return -1;

    		int minor1 = extractMinorVersion(fullVersion1);
    		int minor2 = extractMinorVersion(fullVersion2);
    		if (minor1 < minor2) return 1;
    		if (minor1 > minor2) return -1;

            int micro1, micro2;
            // A missing micro part comes back as -1 and is raised to 0, and an unparseable one
            // also counts as 0, so 1.2 and 1.2.0 compare equal, while 1.2 against 1.2.3 gives 0 <
            // 3 and returns 1.
            try {
    		    micro1 = Math.max(0, extractMicroVersion(fullVersion1));
            } catch (Exception e) {
                micro1 = 0;
            }
            try {
    		    micro2 = Math.max(0, extractMicroVersion(fullVersion2));
            } catch (Exception e) {
                micro2 = 0;
            }

    		if (micro1 < micro2) return 1;
    		if (micro1 > micro2) return -1;

    		return 0;
        } catch (Exception e) {
            throw new RuntimeException("can't compare full-version '" + fullVersion1 + "' with full-version '" + fullVersion2 + "'", e);
        }
	}

	private static String extractVersionPart(String fullVersion, int partNr) throws IllegalArgumentException {
        try {
            // split takes a regex, hence the escaped dot; trailing empty fields are dropped, so
            // 1.2. has two parts.
            String[] parts = fullVersion.split("\\.");
            // "-1" is returned when the version has no part partNr, e.g. part 3 of "1.2.3".
            if (parts.length <= partNr) return "-1"; // optional micro-version
            return parts[partNr];
        } catch (Exception e) {
            throw new RuntimeException("can't extract part '" + partNr + "' of full-version '" + fullVersion + "'", e);
        }
	}

    public static boolean isDraftVersion(String fullVersion) throws IllegalArgumentException {
        try {
    		// A draft is any version whose major field parses to 0, such as 0.9.
    		return extractMajorVersion(fullVersion) == 0;
        } catch (Exception e) {
            throw new RuntimeException("can't extract version of full-version '" + fullVersion + "'", e);
        }
	}

    public static boolean isVersion(String fullVersion) throws IllegalArgumentException {
        try {
    		// Only major and minor must parse; micro and build may be missing or non-numeric.
    		extractMajorVersion(fullVersion);
            extractMinorVersion(fullVersion);
    		return true;
        } catch (Exception e) {
    		return false;
        }
	}

}
