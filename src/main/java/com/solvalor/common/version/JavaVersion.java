/*
 * Holds a Java version as three integers, parsed from strings such as "1.8.0_181" or "17.0.2".
 * Ordering first rewrites both versions into the "1.x" form through normalize, while equality and
 * hashing use the raw fields.
 */
package com.solvalor.common.version;

public class JavaVersion implements Comparable<JavaVersion> {



    private int major;
    private int minor;
    private int build;


    public JavaVersion(int major, int minor) {
        this(major, minor, 0);
    }

    public JavaVersion(int major, int minor, int build) {
        this.major = major;
        this.minor = minor;
        this.build = build;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getBuild() {
        return build;
    }

    /**
     * A major of 1 is copied unchanged; otherwise the components shift right and build is dropped,
     * so 11.0.2 becomes 1.11.0 and 8.0.0 becomes 1.8.0.
     */
    public JavaVersion normalize(){
        if(this.major == 1){
            return new JavaVersion(1, minor, build);
        }
        return new JavaVersion(1, major, minor);
    }

    /**
     * parses a string version into a version object.
     * supports "x.y.z", "x.y" or "x"; further components and trailing text are ignored.
     * Any invalid format returns a null.
     * @param javaVersion valid java version pattern
     * @return a version object matching the pattern
     */
    public static JavaVersion fromString(String javaVersion){
        if(javaVersion == null){
            return null;
        }

        //keeps only the leading dotted number sequence, dropping anything after it.
        String javaVersionDotPattern = javaVersion.replaceAll("^([0-9]+(\\.[0-9]+)*).*$", "$1");
        // Text with no leading digits passes the regex unchanged, so "abc" gives one part that
        // fails parsing below, and "." splits into zero parts.
        String[] numberParts = javaVersionDotPattern.split("\\.");
        try{
            int major=0, minor=0, build=0;
            int len = numberParts.length;
            // Cases fall through on purpose: three or more parts set build, then minor, then
            // major, while "17" sets only major.
            switch(len){
                case 0:
                    return null;
                default:
                    build = Integer.valueOf(numberParts[2]);
                case 2:
                    minor = Integer.valueOf(numberParts[1]);
                case 1:
                    major = Integer.valueOf(numberParts[0]);
                    break;
            }
            return new JavaVersion(major, minor, build);
        }catch(NumberFormatException nfe){
            return null;
        }
    }

    @Override
    public int compareTo(JavaVersion jver) {
        // Since normalize drops build when major is not 1, 11.0.2 and 11.0.5 compare as 0, and
        // 9.0.0 compares as 0 with 1.9.0.
        JavaVersion thisVer = this.normalize();
        JavaVersion otherVer = jver.normalize();
        if (thisVer.major > otherVer.major) {
            return 1;
        } else if (thisVer.major < otherVer.major) {
            return -1;
        } else if (thisVer.minor > otherVer.minor) {
            return 1;
        } else if (thisVer.minor < otherVer.minor) {
            return -1;
        } else if (thisVer.build > otherVer.build) {
            return 1;
        } else if (thisVer.build < otherVer.build) {
            return -1;
        }
        return 0;
    }



    @Override
    public boolean equals(Object o){
        if(o == this){
            return true;
        }
        if(!(o instanceof JavaVersion)){
            return false;
        }
        // Fields are compared without normalizing, so 9.0.0 is not equal to 1.9.0.
        JavaVersion that = (JavaVersion)o;
        return this.major == that.major && this.minor == that.minor && this.build == that.build;
    }

    @Override
    public int hashCode(){
        int result = 1;
        result = result * 37 + major;
        result = result * 29 + minor;
        result = result * 11 + build;
        return result;
    }

    /**
     * These helpers share compareTo's normalized ordering.
     */
    public boolean isGreaterThan(JavaVersion o){
        return this.compareTo(o) > 0;
    }

    public boolean isLessThan(JavaVersion o){
        return this.compareTo(o) < 0;
    }

    public boolean isGreaterOrEqualThan(JavaVersion o){
        return this.compareTo(o) >= 0;
    }

    public boolean isLessOrEqualThan(JavaVersion o){
        return this.compareTo(o) <= 0;
    }
}
