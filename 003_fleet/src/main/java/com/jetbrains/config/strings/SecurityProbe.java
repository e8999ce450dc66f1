/*
 * Resolves named settings as strings, booleans and ints. A string comes from the first non-null of
 * three sources, tried in order: a dynamically linked primary lookup, a Map held per thread, and a
 * dynamically linked fallback lookup. Booleans come from matching that string against the literals
 * true and false one position at a time, and on the full path either case is allowed at each
 * position. The boolean and int readers XOR their key with fixed constants so that each callee
 * gets its own key, and several branches depend on the sign or parts of those keys. Every linked
 * call goes through a call site obtained by passing this class's lookup, a name and a type to
 * DocumentBootstrap.a, and the site is cached, together with any linkage failure, in one slot of
 * Linkage.cells.
 */
package com.jetbrains.config.strings;

import fleet.common.document.DocumentBootstrap;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.security.AccessControlException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * All state is static and shared by all threads: the per-thread map holder below and the linkage
 * slots in Linkage.cells. Every method is static, so none of them needs an instance.
 */
public class SecurityProbe {
    /**
     * Raw ThreadLocal that readString casts to Map and queries by name as its second source. A
     * thread that holds no value gets null from get, and readString then goes straight to the
     * fallback lookup.
     */
    private static final ThreadLocal threadMap = new ThreadLocal<>();

    /**
     * Rebuilds one 64-bit key from keyHigh (bits 48 to 63), keyMid (bits 32 to 47) and keyLow
     * (bits 0 to 31), reads the named string, and reports whether isTrueLiteral accepts it. There
     * is no default as in resolveFlag: a null value yields false because isTrueLiteral rejects
     * null, and an AccessControlException raised by the read or by the match also yields false.
     */
    public static boolean readBoolean(char keyHigh, char keyMid, int keyLow, String name) {
        // the three key parts form one 64-bit key that is re-split for each callee
        long key = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
        // Key for readString. Whether it is positive decides whether readString goes on to the
        // thread map and the fallback, so changing this constant can change which sources are
        // searched.
        long stringKey = key ^ 0x6b68518357b2L;
        // Key for isTrueLiteral, which rebuilds it from the three parts split off below and passes
        // it to its linked failure calls.
        long trueKey = key ^ 0x5233e1bec570L;
        // The split mirrors the assembly above: bits 48 to 63, bits 32 to 47 and bits 0 to 31. For
        // trueKey 0x0001000200000003 it gives trueHigh 1, trueMid 2 and trueLow 3, and
        // isTrueLiteral rebuilds exactly 0x0001000200000003 from them.
        int trueHigh = (int) (trueKey >>> 48);
        int trueMid = (int) (trueKey << 16 >>> 48);
        int trueLow = (int) (trueKey << 32 >>> 32);
        try {
            // isTrueLiteral takes its parameters as char, String, char, int, so the value sits
            // between the high and mid parts here. isFalseLiteral instead takes both chars before
            // the string.
            return isTrueLiteral((char) trueHigh, readString(stringKey, name), (char) trueMid, trueLow);
        } catch (AccessControlException e) {
            // Only AccessControlException is turned into false; any other exception from
            // readString or isTrueLiteral reaches the caller unchanged.
            return false;
        }
    }

    /**
     * Works like readBoolean but takes the key whole and applies defaultValue. When the linked
     * mode is non-zero, the default is returned unchanged. Otherwise a true default stands only if
     * isTrueLiteral accepts the value, and a false default is replaced by whatever isFalseLiteral
     * returns.
     */
    public static boolean resolveFlag(long key, String name, boolean defaultValue) {
        // Each of the three keys uses its own constant, so readString, isTrueLiteral and
        // isFalseLiteral all receive different keys derived from the same argument.
        long stringKey = key ^ 0x31a47f30402L;
        long trueKey = key ^ 0x3a41f7ce96c0L;
        int trueHigh = (int) (trueKey >>> 48);
        int trueMid = (int) (trueKey << 16 >>> 48);
        int trueLow = (int) (trueKey << 32 >>> 32);
        // Split the same way as trueKey; isFalseLiteral rebuilds falseKey from these three parts.
        long falseKey = key ^ 0x48712162b2a0L;
        int falseHigh = (int) (falseKey >>> 48);
        int falseMid = (int) (falseKey << 16 >>> 48);
        int falseLow = (int) (falseKey << 32 >>> 32);
        // Called before the try, so an AccessControlException from the linked mode call is not
        // turned into false here. Its result is only tested for zero.
        int mode = flagMode(158368344220257399L, key);
        try {
            // The read happens before mode is checked, so the lookups run even when the default is
            // returned. An AccessControlException from the read reaches the outer catch and yields
            // false, whatever defaultValue is.
            String value = readString(stringKey, name);
            boolean result;
            // The labeled block lets a false default leave by break and reach the isFalseLiteral
            // test, while a true default reaches the isTrueLiteral return inside the block.
            checkFalse: {
                try {
                    result = defaultValue;
                    // A non-zero mode returns defaultValue without looking at value. For example,
                    // mode 7 with defaultValue true returns true even when value is null.
                    if (mode != 0) {
                        return result;
                    }
                    // With mode zero, a false default jumps out of checkFalse to the
                    // isFalseLiteral test, and a true default falls through to the isTrueLiteral
                    // test.
                    if (!result) {
                        break checkFalse;
                    }
                } catch (AccessControlException e) {
                    // The exception built by the linked flagFailure call is thrown inside the
                    // outer try, so the outer catch turns it into false.
                    throw flagFailure(e, 271131892030061909L, key);
                }
                // Reached only with mode zero and a true default.
                return isTrueLiteral((char) trueHigh, value, (char) trueMid, trueLow);
            }
            // Reached only with mode zero and a false default; here the two chars come before the
            // string.
            result = isFalseLiteral((char) falseHigh, (char) falseMid, value, falseLow);
            return result;
        } catch (AccessControlException e) {
            // Catches AccessControlException from readString, from the flagFailure throw and from
            // either literal test.
            return false;
        }
    }

    /**
     * Reads the named value and parses it as a decimal int. A null value is replaced by
     * defaultValue only when the mode is zero; with a non-zero mode, a null value goes to
     * Integer.parseInt, which throws NumberFormatException, and in either mode non-numeric text
     * throws the same way. Unlike the boolean readers, this method does not catch an
     * AccessControlException from readString.
     */
    public static int readInt(String name, long key, int defaultValue) {
        long stringKey = key ^ 0x64ce27bb6447L;
        // Evaluated before readString, so the linked mode call happens even if the read then
        // fails.
        int mode = intMode(7095356341277043762L, key);
        String value = readString(stringKey, name);
        String text;
        try {
            text = value;
            // For example, mode zero with a null value returns defaultValue 8080 without parsing,
            // and mode zero with the text 42 returns 42.
            if (mode == 0) {
                if (text == null) {
                    return defaultValue;
                }
                text = value;
            }
        } catch (AccessControlException e) {
            // Thrown straight to the caller; there is no outer catch here as there is in the
            // boolean readers.
            throw intFailure(e, 7171462133844237584L, key);
        }
        // Parses in radix 10 and accepts a leading plus or minus sign; a value outside the int
        // range throws NumberFormatException.
        return Integer.parseInt(text);
    }

    /**
     * For a positive key, returns the first non-null result from lookupProperty, then the current
     * thread's map, then lookupFallback, in that order, and returns null when every source yields
     * null. For a non-positive key, control skips the map lookup and the fallback.
     */
    public static String readString(long key, String name) {
        // The name is wrapped in a PrimaryLookup request and passed to the linked lookup with this
        // key. The result is cast to String, so the linked target must return a String or null.
        String property = (String) lookupProperty(new PrimaryLookup(name), 558607941373584404L, key);
        Object current;
        checkMap: {
            // The catch below applies only to the tests in this try. The lookup above and the map
            // read after the block are outside it.
            try {
                current = property;
                // Leaving by break keeps current holding the lookup result; the map and fallback
                // steps below run only for a positive key.
                if (key <= 0L) {
                    break checkMap;
                }
                // A non-null lookup result wins, and the later sources are not consulted.
                if (current != null) {
                    return property;
                }
            } catch (AccessControlException e) {
                throw stringFailure(e, 558800528210409815L, key);
            }
            // Runs only for a positive key and a null lookup result. current now holds this
            // thread's map, or null if the thread has none.
            current = threadMap.get();
        }
        // The raw cast requires the per-thread value to be a Map. Entries are found with the map's
        // own get, keyed here by the name string.
        Map map = (Map) current;
        // For a positive key, found is replaced by the fallback result before the final cast.
        Object found = map;
        String result;
        // Tested again because checkMap can also be left early with a non-positive key.
        if (key > 0L) {
            if (found != null) {
                // The entry must be a String or null, since it is cast when retrieved.
                String mapped = (String) map.get(name);
                try {
                    result = mapped;
                    // This test sits inside the key > 0 branch, so it does not return; only a
                    // non-null entry ends the search here.
                    if (key < 0L) {
                        return result;
                    }
                    if (result != null) {
                        return mapped;
                    }
                } catch (AccessControlException e) {
                    throw mapFailure(e, 558800528210409815L, key);
                }
            }
            // Reached when both the lookup and the map gave null, or when the thread has no map.
            // Whatever the fallback returns, null included, becomes the result.
            found = lookupFallback(new FallbackLookup(name), 558607941373584404L, key);
        }
        result = (String) found;
        return result;
    }

    /**
     * With a non-zero mode and positive keyLow and keyMid, returns true only for a five-character
     * value whose every position holds the lower or upper case letter of the literal false, so
     * FaLsE and FALSE match while fals does not. The key rebuilt from the three parts goes only to
     * the linked failure calls; mode, keyLow and keyMid choose which tests run. Each
     * AccessControlException handler routes the exception through a chain of linked failure calls
     * and throws the last one built.
     */
    private static boolean isFalseLiteral(char keyHigh, char keyMid, String value, int keyLow) {
        // Same assembly as in readBoolean, so the caller's falseKey comes back exactly.
        long key = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
        // Whether mode is zero decides the path below: a non-zero mode runs the null check and the
        // per-character tests, while mode zero skips every character load.
        int mode = falseMode(-5664588677439494667L, key);
        AccessControlException resultError;
        // resultFailed and notMatched are the outermost exits: notMatched returns false, and
        // resultFailed throws through falseResultFailure.
        resultFailed: {
            notMatched: {
                String text;
                try {
                    text = value;
                    // With mode zero there is no null check, so a null value reaches text.length()
                    // and throws NullPointerException, which the AccessControlException handlers
                    // do not catch.
                    if (mode != 0) {
                        // A null value with a non-zero mode exits to notMatched and returns false.
                        if (text == null) {
                            break notMatched;
                        }
                        text = value;
                    }
                } catch (AccessControlException caught) {
                    // The exception built by falseNullFailure is thrown straight out of the
                    // method.
                    throw falseNullFailure(caught, -5664673504715763723L, key);
                }
                // Each labeled block below pairs an error variable with an exit that starts a
                // failure chain. The normal path runs through the innermost blocks and leaves by
                // return.
                AccessControlException secondReadError;
                secondReadFailed: {
                    AccessControlException firstUpperError;
                    firstUpperFailed: {
                        AccessControlException firstUpperReadError;
                        firstUpperReadFailed: {
                            AccessControlException firstError;
                            firstFailed: {
                                int length;
                                int expected;
                                int firstMode;
                                // These are the two exits from the first step: firstLoaded skips
                                // only the character load, while firstReady also skips the
                                // firstMode copy.
                                firstReady: {
                                    firstLoaded: {
                                        try {
                                            // length and expected hold the pair compared at each
                                            // step. They start as the string length and 5, and
                                            // then become one character of value and a letter
                                            // code.
                                            length = text.length();
                                            expected = 5;
                                            firstMode = mode;
                                            // A non-positive keyLow leaves firstReady with length
                                            // still the string length and expected still 5, so the
                                            // first comparison below is of the length, not of the
                                            // first character.
                                            if (keyLow <= 0) {
                                                break firstReady;
                                            }
                                            // Mode zero skips the length test and the first
                                            // character load. firstMode then carries zero forward,
                                            // and each later step skips its load in the same way.
                                            if (firstMode == 0) {
                                                break firstLoaded;
                                            }
                                            // Any length other than 5 returns false, which keeps
                                            // the charAt calls below within indexes 0 to 4.
                                            if (length != expected) {
                                                break notMatched;
                                            }
                                        } catch (AccessControlException caught) {
                                            // The built failure is thrown and caught at once,
                                            // which only hands it to resultError. The method then
                                            // throws the exception falseResultFailure builds from
                                            // it.
                                            try {
                                                throw falseLengthFailure(caught, -5664673504715763723L, key);
                                            } catch (AccessControlException rethrown) {
                                                resultError = rethrown;
                                                break resultFailed;
                                            }
                                        }
                                        // First character, compared with 102, the code of f.
                                        length = value.charAt(0);
                                        expected = 102;
                                    }
                                    try {
                                        // Copies mode inside its own try so that a handler can
                                        // route to falseFirstFailure; the value is the same mode
                                        // either way.
                                        firstMode = mode;
                                    } catch (AccessControlException caught) {
                                        firstError = caught;
                                        break firstFailed;
                                    }
                                }
                                AccessControlException thirdReadError;
                                thirdReadFailed: {
                                    AccessControlException secondUpperError;
                                    secondUpperFailed: {
                                        AccessControlException secondUpperReadError;
                                        secondUpperReadFailed: {
                                            AccessControlException secondError;
                                            secondFailed: {
                                                int secondMode;
                                                secondReady: {
                                                    secondLoaded: {
                                                        firstMatched: {
                                                            try {
                                                                // A zero firstMode jumps to secondLoaded, skipping
                                                                // both case tests of the first character and the
                                                                // load of the second.
                                                                if (firstMode == 0) {
                                                                    break secondLoaded;
                                                                }
                                                                // A match with f goes straight to loading the second
                                                                // character; otherwise the upper case F, code 70, is
                                                                // tried.
                                                                if (length == expected) {
                                                                    break firstMatched;
                                                                }
                                                            } catch (AccessControlException caught) {
                                                                firstError = caught;
                                                                break firstFailed;
                                                            }
                                                            try {
                                                                try {
                                                                    // Reloads the first character for the upper case
                                                                    // test.
                                                                    length = value.charAt(0);
                                                                    expected = 70;
                                                                    secondMode = mode;
                                                                    // A non-positive keyLow leaves secondReady with the
                                                                    // first character and 70 in length and expected, so
                                                                    // the next comparison is of those rather than of the
                                                                    // second character.
                                                                    if (keyLow <= 0) {
                                                                        break secondReady;
                                                                    }
                                                                    if (secondMode == 0) {
                                                                        break secondLoaded;
                                                                    }
                                                                } catch (AccessControlException caught) {
                                                                    firstUpperReadError = caught;
                                                                    break firstUpperReadFailed;
                                                                }
                                                                // Neither f nor F, so the result is false, since 0 &
                                                                // 1 is 0.
                                                                if (length != expected) {
                                                                    length = 0;
                                                                    return (length & 1) != 0;
                                                                }
                                                            } catch (AccessControlException caught) {
                                                                firstUpperError = caught;
                                                                break firstUpperFailed;
                                                            }
                                                        }
                                                        // Reached after either case of the first letter
                                                        // matched. Loads the second character for comparison
                                                        // with 97, the code of a.
                                                        try {
                                                            length = value.charAt(1);
                                                            expected = 97;
                                                        } catch (AccessControlException caught) {
                                                            secondReadError = caught;
                                                            break secondReadFailed;
                                                        }
                                                    }
                                                    try {
                                                        // secondMode takes mode again for the next step,
                                                        // just as firstMode did.
                                                        secondMode = mode;
                                                    } catch (AccessControlException caught) {
                                                        secondError = caught;
                                                        break secondFailed;
                                                    }
                                                }
                                                AccessControlException fourthReadError;
                                                fourthReadFailed: {
                                                    AccessControlException thirdUpperError;
                                                    thirdUpperFailed: {
                                                        AccessControlException thirdUpperReadError;
                                                        thirdUpperReadFailed: {
                                                            AccessControlException thirdError;
                                                            thirdFailed: {
                                                                int thirdMode;
                                                                thirdReady: {
                                                                    thirdLoaded: {
                                                                        secondMatched: {
                                                                            try {
                                                                                // A zero secondMode skips straight to the third step
                                                                                // and leaves length and expected unchanged.
                                                                                if (secondMode == 0) {
                                                                                    break thirdLoaded;
                                                                                }
                                                                                // A lower case a moves on to the third character;
                                                                                // otherwise the upper case A, code 65, is tried.
                                                                                if (length == expected) {
                                                                                    break secondMatched;
                                                                                }
                                                                            } catch (AccessControlException caught) {
                                                                                secondError = caught;
                                                                                break secondFailed;
                                                                            }
                                                                            try {
                                                                                try {
                                                                                    length = value.charAt(1);
                                                                                    expected = 65;
                                                                                    thirdMode = mode;
                                                                                    // keyMid is a char and so is never negative. Only
                                                                                    // keyMid zero leaves thirdReady here, which skips
                                                                                    // the third step's own load.
                                                                                    if (keyMid <= '\0') {
                                                                                        break thirdReady;
                                                                                    }
                                                                                    if (thirdMode == 0) {
                                                                                        break thirdLoaded;
                                                                                    }
                                                                                } catch (AccessControlException caught) {
                                                                                    secondUpperReadError = caught;
                                                                                    break secondUpperReadFailed;
                                                                                }
                                                                                // Neither a nor A returns false.
                                                                                if (length != expected) {
                                                                                    length = 0;
                                                                                    return (length & 1) != 0;
                                                                                }
                                                                            } catch (AccessControlException caught) {
                                                                                secondUpperError = caught;
                                                                                break secondUpperFailed;
                                                                            }
                                                                        }
                                                                        try {
                                                                            // Third character, compared with 108, the code of l.
                                                                            length = value.charAt(2);
                                                                            expected = 108;
                                                                        } catch (AccessControlException caught) {
                                                                            thirdReadError = caught;
                                                                            break thirdReadFailed;
                                                                        }
                                                                    }
                                                                    try {
                                                                        thirdMode = mode;
                                                                    } catch (AccessControlException caught) {
                                                                        thirdError = caught;
                                                                        break thirdFailed;
                                                                    }
                                                                }
                                                                AccessControlException fifthExpectError;
                                                                fifthExpectFailed: {
                                                                    AccessControlException fifthReadError;
                                                                    fifthReadFailed: {
                                                                        AccessControlException fourthUpperError;
                                                                        fourthUpperFailed: {
                                                                            AccessControlException fourthUpperReadError;
                                                                            fourthUpperReadFailed: {
                                                                                AccessControlException fourthError;
                                                                                fourthFailed: {
                                                                                    int fourthMode;
                                                                                    fourthReady: {
                                                                                        fourthLoaded: {
                                                                                            thirdMatched: {
                                                                                                try {
                                                                                                    // A zero thirdMode skips to fourthLoaded without
                                                                                                    // testing the third character.
                                                                                                    if (thirdMode == 0) {
                                                                                                        break fourthLoaded;
                                                                                                    }
                                                                                                    if (length == expected) {
                                                                                                        break thirdMatched;
                                                                                                    }
                                                                                                } catch (AccessControlException caught) {
                                                                                                    thirdError = caught;
                                                                                                    break thirdFailed;
                                                                                                }
                                                                                                try {
                                                                                                    try {
                                                                                                        // The upper case L, code 76, is the second chance
                                                                                                        // for the third position.
                                                                                                        length = value.charAt(2);
                                                                                                        expected = 76;
                                                                                                        fourthMode = mode;
                                                                                                        // A non-positive keyLow again skips the next load
                                                                                                        // and carries the third character and 76 forward.
                                                                                                        if (keyLow <= 0) {
                                                                                                            break fourthReady;
                                                                                                        }
                                                                                                        if (fourthMode == 0) {
                                                                                                            break fourthLoaded;
                                                                                                        }
                                                                                                    } catch (AccessControlException caught) {
                                                                                                        thirdUpperReadError = caught;
                                                                                                        break thirdUpperReadFailed;
                                                                                                    }
                                                                                                    // Neither l nor L returns false.
                                                                                                    if (length != expected) {
                                                                                                        length = 0;
                                                                                                        return (length & 1) != 0;
                                                                                                    }
                                                                                                } catch (AccessControlException caught) {
                                                                                                    thirdUpperError = caught;
                                                                                                    break thirdUpperFailed;
                                                                                                }
                                                                                            }
                                                                                            try {
                                                                                                // Fourth character, compared with 115, the code of
                                                                                                // s.
                                                                                                length = value.charAt(3);
                                                                                                expected = 115;
                                                                                            } catch (AccessControlException caught) {
                                                                                                fourthReadError = caught;
                                                                                                break fourthReadFailed;
                                                                                            }
                                                                                        }
                                                                                        try {
                                                                                            fourthMode = mode;
                                                                                        } catch (AccessControlException caught) {
                                                                                            fourthError = caught;
                                                                                            break fourthFailed;
                                                                                        }
                                                                                    }
                                                                                    fifthReady: {
                                                                                        fourthMatched: {
                                                                                            try {
                                                                                                // A zero fourthMode jumps past both letter tests for
                                                                                                // the fourth position and past the fifth character
                                                                                                // load, reaching the final comparison with length
                                                                                                // and expected as they stand.
                                                                                                if (fourthMode == 0) {
                                                                                                    break fifthReady;
                                                                                                }
                                                                                                // A lower case s goes on to the fifth character;
                                                                                                // otherwise the upper case S, code 83, is tried.
                                                                                                if (length == expected) {
                                                                                                    break fourthMatched;
                                                                                                }
                                                                                            } catch (AccessControlException caught) {
                                                                                                fourthError = caught;
                                                                                                break fourthFailed;
                                                                                            }
                                                                                            try {
                                                                                                try {
                                                                                                    length = value.charAt(3);
                                                                                                    expected = 83;
                                                                                                    // keyHigh is a char and cannot be below zero, so
                                                                                                    // only mode zero leaves fifthReady here.
                                                                                                    if (keyHigh < '\0' || mode == 0) {
                                                                                                        break fifthReady;
                                                                                                    }
                                                                                                } catch (AccessControlException caught) {
                                                                                                    fourthUpperReadError = caught;
                                                                                                    break fourthUpperReadFailed;
                                                                                                }
                                                                                                // Neither s nor S returns false.
                                                                                                if (length != expected) {
                                                                                                    length = 0;
                                                                                                    return (length & 1) != 0;
                                                                                                }
                                                                                            } catch (AccessControlException caught) {
                                                                                                fourthUpperError = caught;
                                                                                                break fourthUpperFailed;
                                                                                            }
                                                                                        }
                                                                                        try {
                                                                                            try {
                                                                                                // Loads the fifth character, which is compared next
                                                                                                // with 101, the code of e.
                                                                                                length = value.charAt(4);
                                                                                                if (mode == 0) {
                                                                                                    return (length & 1) != 0;
                                                                                                }
                                                                                            } catch (AccessControlException caught) {
                                                                                                fifthReadError = caught;
                                                                                                break fifthReadFailed;
                                                                                            }
                                                                                            expected = 101;
                                                                                        } catch (AccessControlException caught) {
                                                                                            fifthExpectError = caught;
                                                                                            break fifthExpectFailed;
                                                                                        }
                                                                                    }
                                                                                    AccessControlException matchError;
                                                                                    matchFailed: {
                                                                                        matched: {
                                                                                            AccessControlException fifthUpperError;
                                                                                            fifthUpperFailed: {
                                                                                                try {
                                                                                                    // keyMid is a char, so this test always holds, and a
                                                                                                    // lower case e ends with true.
                                                                                                    if (keyMid >= '\0') {
                                                                                                        if (length == expected) {
                                                                                                            break matched;
                                                                                                        }
                                                                                                        // Otherwise the fifth character is reloaded and
                                                                                                        // expected takes mode. A zero mode returns that
                                                                                                        // character's low bit, and a non-zero mode goes on
                                                                                                        // to the upper case test.
                                                                                                        length = value.charAt(4);
                                                                                                        expected = mode;
                                                                                                    }
                                                                                                    if (expected == 0) {
                                                                                                        return (length & 1) != 0;
                                                                                                    }
                                                                                                } catch (AccessControlException caught) {
                                                                                                    try {
                                                                                                        throw falseFifthCheckFailure(caught, -5664673504715763723L, key);
                                                                                                    } catch (AccessControlException rethrown) {
                                                                                                        fifthUpperError = rethrown;
                                                                                                        break fifthUpperFailed;
                                                                                                    }
                                                                                                }
                                                                                                try {
                                                                                                    try {
                                                                                                        // An upper case E, code 69, also ends with true;
                                                                                                        // anything else returns false.
                                                                                                        if (length == 69) {
                                                                                                            break matched;
                                                                                                        }
                                                                                                        length = 0;
                                                                                                        return (length & 1) != 0;
                                                                                                    } catch (AccessControlException caught) {
                                                                                                        fifthUpperError = caught;
                                                                                                    }
                                                                                                } catch (AccessControlException caught) {
                                                                                                    matchError = caught;
                                                                                                    break matchFailed;
                                                                                                }
                                                                                            }
                                                                                            try {
                                                                                                // fifthUpperError holds what falseFifthCheckFailure
                                                                                                // built. It passes through falseFifthUpperFailure
                                                                                                // and then on to falseMatchFailure.
                                                                                                throw falseFifthUpperFailure(fifthUpperError, -5664673504715763723L, key);
                                                                                            } catch (AccessControlException caught) {
                                                                                                matchError = caught;
                                                                                                break matchFailed;
                                                                                            }
                                                                                        }
                                                                                        try {
                                                                                            // Every accepted spelling of the literal ends here.
                                                                                            return true;
                                                                                        } catch (AccessControlException caught) {
                                                                                            matchError = caught;
                                                                                        }
                                                                                    }
                                                                                    // Last link of the fifth-position chain; the
                                                                                    // exception it builds leaves the method uncaught.
                                                                                    throw falseMatchFailure(matchError, -5664673504715763723L, key);
                                                                                }
                                                                                try {
                                                                                    // Fourth-step errors pass through
                                                                                    // falseFourthFailure, falseFourthUpperReadFailure,
                                                                                    // falseFourthUpperFailure and falseFifthReadFailure,
                                                                                    // in that order, before falseFifthExpectFailure
                                                                                    // builds the exception that is thrown.
                                                                                    throw falseFourthFailure(fourthError, -5664673504715763723L, key);
                                                                                } catch (AccessControlException caught) {
                                                                                    fourthUpperReadError = caught;
                                                                                }
                                                                            }
                                                                            try {
                                                                                throw falseFourthUpperReadFailure(fourthUpperReadError, -5664673504715763723L, key);
                                                                            } catch (AccessControlException caught) {
                                                                                fourthUpperError = caught;
                                                                            }
                                                                        }
                                                                        try {
                                                                            throw falseFourthUpperFailure(fourthUpperError, -5664673504715763723L, key);
                                                                        } catch (AccessControlException caught) {
                                                                            fifthReadError = caught;
                                                                        }
                                                                    }
                                                                    try {
                                                                        throw falseFifthReadFailure(fifthReadError, -5664673504715763723L, key);
                                                                    } catch (AccessControlException caught) {
                                                                        fifthExpectError = caught;
                                                                    }
                                                                }
                                                                // Ends the fourth-step and fifth-step chains; the
                                                                // exception is thrown out of the method.
                                                                throw falseFifthExpectFailure(fifthExpectError, -5664673504715763723L, key);
                                                            }
                                                            try {
                                                                // Third-step errors pass through falseThirdFailure,
                                                                // falseThirdUpperReadFailure and
                                                                // falseThirdUpperFailure, and end with
                                                                // falseFourthReadFailure.
                                                                throw falseThirdFailure(thirdError, -5664673504715763723L, key);
                                                            } catch (AccessControlException caught) {
                                                                thirdUpperReadError = caught;
                                                            }
                                                        }
                                                        try {
                                                            throw falseThirdUpperReadFailure(thirdUpperReadError, -5664673504715763723L, key);
                                                        } catch (AccessControlException caught) {
                                                            thirdUpperError = caught;
                                                        }
                                                    }
                                                    try {
                                                        throw falseThirdUpperFailure(thirdUpperError, -5664673504715763723L, key);
                                                    } catch (AccessControlException caught) {
                                                        fourthReadError = caught;
                                                    }
                                                }
                                                // Ends the third-step chain and also serves the
                                                // handler for the fourth character load.
                                                throw falseFourthReadFailure(fourthReadError, -5664673504715763723L, key);
                                            }
                                            try {
                                                // Second-step errors pass through
                                                // falseSecondFailure, falseSecondUpperReadFailure
                                                // and falseSecondUpperFailure, and end with
                                                // falseThirdReadFailure.
                                                throw falseSecondFailure(secondError, -5664673504715763723L, key);
                                            } catch (AccessControlException caught) {
                                                secondUpperReadError = caught;
                                            }
                                        }
                                        try {
                                            throw falseSecondUpperReadFailure(secondUpperReadError, -5664673504715763723L, key);
                                        } catch (AccessControlException caught) {
                                            secondUpperError = caught;
                                        }
                                    }
                                    try {
                                        throw falseSecondUpperFailure(secondUpperError, -5664673504715763723L, key);
                                    } catch (AccessControlException caught) {
                                        thirdReadError = caught;
                                    }
                                }
                                // Ends the second-step chain and also serves the handler for the
                                // third character load.
                                throw falseThirdReadFailure(thirdReadError, -5664673504715763723L, key);
                            }
                            try {
                                // First-step errors pass through falseFirstFailure,
                                // falseFirstUpperReadFailure and falseFirstUpperFailure, and end
                                // with falseSecondReadFailure.
                                throw falseFirstFailure(firstError, -5664673504715763723L, key);
                            } catch (AccessControlException caught) {
                                firstUpperReadError = caught;
                            }
                        }
                        try {
                            throw falseFirstUpperReadFailure(firstUpperReadError, -5664673504715763723L, key);
                        } catch (AccessControlException caught) {
                            firstUpperError = caught;
                        }
                    }
                    try {
                        throw falseFirstUpperFailure(firstUpperError, -5664673504715763723L, key);
                    } catch (AccessControlException caught) {
                        secondReadError = caught;
                    }
                }
                // Ends the first-step chain and also serves the handler for the second character
                // load.
                throw falseSecondReadFailure(secondReadError, -5664673504715763723L, key);
            }
            try {
                // Reached for a null value with a non-zero mode, or for a length other than 5.
                return false;
            } catch (AccessControlException caught) {
                resultError = caught;
            }
        }
        // Only a failure in the length step gets here, built by falseResultFailure from what
        // falseLengthFailure returned.
        throw falseResultFailure(resultError, -5664673504715763723L, key);
    }

    /**
     * Tests value against the four-letter literal true. With a positive keyMid and a non-positive
     * keyLow, every position must hold the lower or upper case letter, so True and tRUE match. A
     * positive keyLow skips the test of the second position, and the next test then passes when
     * position 1 holds r or position 2 holds U. A null value or a length other than 4 returns
     * false.
     */
    private static boolean isTrueLiteral(char keyHigh, String value, char keyMid, int keyLow) {
        // Rebuilt only for the linked failure calls; the tests themselves read keyHigh, keyMid and
        // keyLow directly.
        long key = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
        AccessControlException resultError;
        resultFailed: {
            notMatched: {
                AccessControlException matchError;
                matchFailed: {
                    AccessControlException fourthError;
                    fourthFailed: {
                        AccessControlException fourthReadError;
                        fourthReadFailed: {
                            AccessControlException thirdError;
                            thirdFailed: {
                                AccessControlException thirdReadError;
                                thirdReadFailed: {
                                    AccessControlException secondError;
                                    secondFailed: {
                                        AccessControlException secondReadError;
                                        secondReadFailed: {
                                            AccessControlException firstError;
                                            firstFailed: {
                                                int length;
                                                int expected;
                                                firstReady: {
                                                    try {
                                                        // Null is rejected before any other test, whatever
                                                        // the key parts are.
                                                        if (value == null) {
                                                            break notMatched;
                                                        }
                                                        length = value.length();
                                                        expected = 4;
                                                        // keyMid is a char and cannot be below zero, so the
                                                        // length test below always runs.
                                                        if (keyMid < '\0') {
                                                            break firstReady;
                                                        }
                                                        // Length 4 is required, which keeps every charAt
                                                        // below within bounds.
                                                        if (length != expected) {
                                                            break notMatched;
                                                        }
                                                    } catch (AccessControlException caught) {
                                                        try {
                                                            // A failure here is handed to resultError and leaves
                                                            // the method through trueResultFailure.
                                                            throw trueLengthFailure(caught, -7709182600434832491L, key);
                                                        } catch (AccessControlException rethrown) {
                                                            resultError = rethrown;
                                                            break resultFailed;
                                                        }
                                                    }
                                                    try {
                                                        // First character, compared with 116, the code of t;
                                                        // the upper case T is tested as a literal below.
                                                        length = value.charAt(0);
                                                        expected = 116;
                                                    } catch (AccessControlException caught) {
                                                        firstError = caught;
                                                        break firstFailed;
                                                    }
                                                }
                                                mismatch: {
                                                    secondReady: {
                                                        try {
                                                            // keyMid zero skips the first character test and the
                                                            // second load, so the next test compares the first
                                                            // character again.
                                                            if (keyMid <= '\0') {
                                                                break secondReady;
                                                            }
                                                            // Fails only when the character is neither t nor T.
                                                            if (length != expected && value.charAt(0) != 'T') {
                                                                break mismatch;
                                                            }
                                                        } catch (AccessControlException caught) {
                                                            firstError = caught;
                                                            break firstFailed;
                                                        }
                                                        try {
                                                            try {
                                                                // Second character, compared with 114, the code of
                                                                // r.
                                                                length = value.charAt(1);
                                                                expected = 114;
                                                            } catch (AccessControlException caught) {
                                                                secondReadError = caught;
                                                                break secondReadFailed;
                                                            }
                                                        } catch (AccessControlException caught) {
                                                            secondError = caught;
                                                            break secondFailed;
                                                        }
                                                    }
                                                    thirdReady: {
                                                        try {
                                                            try {
                                                                // A positive keyLow skips the second character test
                                                                // and the third load, leaving length and expected
                                                                // from the previous step for the next test.
                                                                if (keyLow > 0) {
                                                                    break thirdReady;
                                                                }
                                                            } catch (AccessControlException caught) {
                                                                secondReadError = caught;
                                                                break secondReadFailed;
                                                            }
                                                            // Fails only when the second character is neither r
                                                            // nor R.
                                                            if (length != expected && value.charAt(1) != 'R') {
                                                                break mismatch;
                                                            }
                                                        } catch (AccessControlException caught) {
                                                            secondError = caught;
                                                            break secondFailed;
                                                        }
                                                        try {
                                                            try {
                                                                // Third character, compared with 117, the code of u.
                                                                length = value.charAt(2);
                                                                expected = 117;
                                                            } catch (AccessControlException caught) {
                                                                thirdReadError = caught;
                                                                break thirdReadFailed;
                                                            }
                                                        } catch (AccessControlException caught) {
                                                            thirdError = caught;
                                                            break thirdFailed;
                                                        }
                                                    }
                                                    fourthReady: {
                                                        try {
                                                            try {
                                                                // keyHigh is a char and cannot be below zero, so
                                                                // this break is never taken.
                                                                if (keyHigh < '\0') {
                                                                    break fourthReady;
                                                                }
                                                            } catch (AccessControlException caught) {
                                                                thirdReadError = caught;
                                                                break thirdReadFailed;
                                                            }
                                                            // Fails when length differs from expected and the
                                                            // third character is not U; on the full path, this
                                                            // means the character is neither u nor U.
                                                            if (length != expected && value.charAt(2) != 'U') {
                                                                break mismatch;
                                                            }
                                                        } catch (AccessControlException caught) {
                                                            thirdError = caught;
                                                            break thirdFailed;
                                                        }
                                                        try {
                                                            try {
                                                                // Loads the fourth character. keyHigh cannot be
                                                                // negative, so the low-bit return is not taken and
                                                                // expected becomes 101, the code of e.
                                                                length = value.charAt(3);
                                                                if (keyHigh < '\0') {
                                                                    return (length & 1) != 0;
                                                                }
                                                                expected = 101;
                                                            } catch (AccessControlException caught) {
                                                                fourthReadError = caught;
                                                                break fourthReadFailed;
                                                            }
                                                        } catch (AccessControlException caught) {
                                                            fourthError = caught;
                                                            break fourthFailed;
                                                        }
                                                    }
                                                    try {
                                                        try {
                                                            // A lower case e or upper case E in the last
                                                            // position returns true, so TRUE, true and True all
                                                            // match on the full path.
                                                            if (length == expected || value.charAt(3) == 'E') {
                                                                return true;
                                                            }
                                                        } catch (AccessControlException caught) {
                                                            fourthError = caught;
                                                            break fourthFailed;
                                                        }
                                                    } catch (AccessControlException caught) {
                                                        matchError = caught;
                                                        break matchFailed;
                                                    }
                                                }
                                                // Every mismatch lands here and returns false, since
                                                // 0 & 1 is 0.
                                                length = 0;
                                                return (length & 1) != 0;
                                            }
                                            try {
                                                // One chain serves every handler in this method.
                                                // Each handler enters it at the stage named by its
                                                // variable, and each linked call's result becomes
                                                // the cause passed to trueSecondReadFailure,
                                                // trueSecondFailure, trueThirdReadFailure,
                                                // trueThirdFailure, trueFourthReadFailure,
                                                // trueFourthFailure and finally trueMatchFailure.
                                                throw trueFirstFailure(firstError, -7709182600434832491L, key);
                                            } catch (AccessControlException caught) {
                                                secondReadError = caught;
                                            }
                                        }
                                        try {
                                            throw trueSecondReadFailure(secondReadError, -7709182600434832491L, key);
                                        } catch (AccessControlException caught) {
                                            secondError = caught;
                                        }
                                    }
                                    try {
                                        throw trueSecondFailure(secondError, -7709182600434832491L, key);
                                    } catch (AccessControlException caught) {
                                        thirdReadError = caught;
                                    }
                                }
                                try {
                                    throw trueThirdReadFailure(thirdReadError, -7709182600434832491L, key);
                                } catch (AccessControlException caught) {
                                    thirdError = caught;
                                }
                            }
                            try {
                                throw trueThirdFailure(thirdError, -7709182600434832491L, key);
                            } catch (AccessControlException caught) {
                                fourthReadError = caught;
                            }
                        }
                        try {
                            throw trueFourthReadFailure(fourthReadError, -7709182600434832491L, key);
                        } catch (AccessControlException caught) {
                            fourthError = caught;
                        }
                    }
                    try {
                        throw trueFourthFailure(fourthError, -7709182600434832491L, key);
                    } catch (AccessControlException caught) {
                        matchError = caught;
                    }
                }
                // Thrown out of the method; readBoolean and resolveFlag catch it and return false.
                throw trueMatchFailure(matchError, -7709182600434832491L, key);
            }
            try {
                // Reached through notMatched, for a null value or a wrong length.
                return false;
            } catch (AccessControlException caught) {
                resultError = caught;
            }
        }
        // Only the handler of the null and length step leads here.
        throw trueResultFailure(resultError, -7709182600434832491L, key);
    }

    /**
     * Returns its argument unchanged, as the same object.
     */
    private static AccessControlException passThrough(AccessControlException e) {
        return e;
    }

    /**
     * Invokes the call site in cell 0 with the id and key and returns its int result. The site is
     * linked on first use with the (long,long)int type and then stays cached. If linking fails
     * with a LinkageError, that error is cached and rethrown on every later call.
     */
    private static int flagMode(long id, long key) {
        // A null cell means the site is not linked yet. Two threads may both link it, and keep
        // makes them agree on whichever entry was stored first.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // site calls the bootstrap with this class's lookup, the fixed name string and the
                // type, and checks the target's type before the site is cached.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", modeType()), null);
            } catch (LinkageError error) {
                // Caching the failure stops later calls from trying to link again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (long,long)int type, which is why the result is cast
            // straight to int and id and key stay long.
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            // Rethrows whatever the target or get threw, unwrapped and unchanged, without a throws
            // clause.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Finds the static method a on DocumentBootstrap with the (Lookup, String, MethodType)CallSite
     * type and caches the handle in cell 1. Every linking helper calls this first, so a failure
     * here is cached once and then reaches each helper as that same LinkageError, which the helper
     * caches in its own cell.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // findStatic uses this class's lookup, so a must be accessible from this class.
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(DocumentBootstrap.class, "a", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure such as NoSuchMethodException is turned into the matching
                // LinkageError before it is cached.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // Throws the cached LinkageError if the lookup failed.
        return (MethodHandle) linked.get();
    }

    /**
     * The parameters a bootstrap method receives: the lookup, a name and the call site type, with
     * a CallSite as the result.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Type shared by the three mode call sites: two longs in, one int out.
     */
    private static MethodType modeType() {
        Class<?>[] parameters = {long.class, long.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Through the call site in cell 2, builds the AccessControlException that resolveFlag throws
     * when its default check fails. The cause, id and key are passed through, and the exception is
     * returned for the caller to throw.
     */
    private static AccessControlException flagFailure(Object cause, long id, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", failureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            // The cast to AccessControlException and the (Object, long, long) arguments match
            // failureType exactly, as invokeExact requires; cause is statically typed Object here.
            return (AccessControlException) ((CallSite) linked.get()).getTarget().invokeExact(cause, id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Type of every failure call site: the cause as Object plus two longs, returning
     * AccessControlException.
     */
    private static MethodType failureType() {
        Class<?>[] parameters = {Object.class, long.class, long.class};
        return MethodType.methodType(AccessControlException.class, parameters);
    }

    /**
     * Same pattern as flagMode but with cell 3. It supplies the mode that decides whether readInt
     * replaces a null value with the default.
     */
    private static int intMode(long id, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", modeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4 builds the exception that readInt throws from its handler.
     */
    private static AccessControlException intFailure(Object cause, long id, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", failureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (AccessControlException) ((CallSite) linked.get()).getTarget().invokeExact(cause, id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5 is the first source in readString. It takes the request object with the id and key
     * and returns an Object, which readString casts to String.
     */
    private static Object lookupProperty(Object request, long id, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            // The static result type is Object, which matches lookupType for invokeExact.
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(request, id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Type of the two lookup call sites: the request as Object and two longs, returning Object.
     */
    private static MethodType lookupType() {
        Class<?>[] parameters = {Object.class, long.class, long.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Cell 6 builds the exception thrown by readString's first handler.
     */
    private static AccessControlException stringFailure(Object cause, long id, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", failureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (AccessControlException) ((CallSite) linked.get()).getTarget().invokeExact(cause, id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7 builds the exception thrown by readString's map handler. readString passes it the
     * same id as stringFailure, but the separate cell gives it a call site of its own.
     */
    private static AccessControlException mapFailure(Object cause, long id, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", failureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (AccessControlException) ((CallSite) linked.get()).getTarget().invokeExact(cause, id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8 is the last source in readString, tried with a FallbackLookup request and the same id
     * as lookupProperty. Its result, null included, is returned as the string.
     */
    private static Object lookupFallback(Object request, long id, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(request, id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9 supplies the mode that isFalseLiteral uses to choose between the per-character path
     * and the path that skips the loads.
     */
    private static int falseMode(long id, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", modeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10 is the failure for the null check in isFalseLiteral; the method throws it straight
     * out.
     */
    private static AccessControlException falseNullFailure(Object cause, long id, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", failureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (AccessControlException) ((CallSite) linked.get()).getTarget().invokeExact(cause, id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11 is the failure for the length step in isFalseLiteral; its result goes on to
     * falseResultFailure.
     */
    private static AccessControlException falseLengthFailure(Object cause, long id, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", failureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (AccessControlException) ((CallSite) linked.get()).getTarget().invokeExact(cause, id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12 is the failure for the lower case e test; its result is the cause handed to
     * falseFifthUpperFailure.
     */
    private static AccessControlException falseFifthCheckFailure(Object cause, long id, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", failureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (AccessControlException) ((CallSite) linked.get()).getTarget().invokeExact(cause, id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13 is the second link of the fifth-position chain and feeds falseMatchFailure.
     */
    private static AccessControlException falseFifthUpperFailure(Object cause, long id, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", failureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (AccessControlException) ((CallSite) linked.get()).getTarget().invokeExact(cause, id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14 is the last link of the fifth-position chain; what it returns is thrown out of
     * isFalseLiteral.
     */
    private static AccessControlException falseMatchFailure(Object cause, long id, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", failureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (AccessControlException) ((CallSite) linked.get()).getTarget().invokeExact(cause, id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15 is the first link for errors in the fourth step of isFalseLiteral.
     */
    private static AccessControlException falseFourthFailure(Object cause, long id, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", failureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (AccessControlException) ((CallSite) linked.get()).getTarget().invokeExact(cause, id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 16 follows falseFourthFailure and is also the entry for errors around the upper case S
     * load.
     */
    private static AccessControlException falseFourthUpperReadFailure(Object cause, long id, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", failureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (AccessControlException) ((CallSite) linked.get()).getTarget().invokeExact(cause, id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 17 is the third link of the fourth-step chain and the entry for errors in the S
     * comparison block.
     */
    private static AccessControlException falseFourthUpperFailure(Object cause, long id, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", failureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (AccessControlException) ((CallSite) linked.get()).getTarget().invokeExact(cause, id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 18 is the entry for errors loading the fifth character and a link in the fourth-step
     * chain.
     */
    private static AccessControlException falseFifthReadFailure(Object cause, long id, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", failureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (AccessControlException) ((CallSite) linked.get()).getTarget().invokeExact(cause, id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 19 ends the fourth-step and fifth-step chains; its exception leaves isFalseLiteral.
     */
    private static AccessControlException falseFifthExpectFailure(Object cause, long id, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", failureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (AccessControlException) ((CallSite) linked.get()).getTarget().invokeExact(cause, id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 20 is the first link for third-step errors in isFalseLiteral.
     */
    private static AccessControlException falseThirdFailure(Object cause, long id, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", failureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (AccessControlException) ((CallSite) linked.get()).getTarget().invokeExact(cause, id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 21 is the entry for errors around the upper case L load and the link after
     * falseThirdFailure.
     */
    private static AccessControlException falseThirdUpperReadFailure(Object cause, long id, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", failureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (AccessControlException) ((CallSite) linked.get()).getTarget().invokeExact(cause, id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 22 is the entry for errors in the L comparison block and feeds falseFourthReadFailure.
     */
    private static AccessControlException falseThirdUpperFailure(Object cause, long id, long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", failureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (AccessControlException) ((CallSite) linked.get()).getTarget().invokeExact(cause, id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 23 ends the third-step chain and is also the entry for errors loading the fourth
     * character.
     */
    private static AccessControlException falseFourthReadFailure(Object cause, long id, long key) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", failureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (AccessControlException) ((CallSite) linked.get()).getTarget().invokeExact(cause, id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 24 is the first link for second-step errors in isFalseLiteral.
     */
    private static AccessControlException falseSecondFailure(Object cause, long id, long key) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", failureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (AccessControlException) ((CallSite) linked.get()).getTarget().invokeExact(cause, id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 25 is the entry for errors around the upper case A load and follows falseSecondFailure.
     */
    private static AccessControlException falseSecondUpperReadFailure(Object cause, long id, long key) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", failureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (AccessControlException) ((CallSite) linked.get()).getTarget().invokeExact(cause, id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 26 is the entry for errors in the A comparison block and comes before
     * falseThirdReadFailure.
     */
    private static AccessControlException falseSecondUpperFailure(Object cause, long id, long key) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", failureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (AccessControlException) ((CallSite) linked.get()).getTarget().invokeExact(cause, id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 27 ends the second-step chain and is also the entry for errors loading the third
     * character.
     */
    private static AccessControlException falseThirdReadFailure(Object cause, long id, long key) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", failureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (AccessControlException) ((CallSite) linked.get()).getTarget().invokeExact(cause, id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 28 is the first link for first-step errors in isFalseLiteral.
     */
    private static AccessControlException falseFirstFailure(Object cause, long id, long key) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", failureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (AccessControlException) ((CallSite) linked.get()).getTarget().invokeExact(cause, id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 29 is the entry for errors around the upper case F load.
     */
    private static AccessControlException falseFirstUpperReadFailure(Object cause, long id, long key) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", failureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (AccessControlException) ((CallSite) linked.get()).getTarget().invokeExact(cause, id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 30 is the entry for errors in the F comparison block and feeds falseSecondReadFailure.
     */
    private static AccessControlException falseFirstUpperFailure(Object cause, long id, long key) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", failureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (AccessControlException) ((CallSite) linked.get()).getTarget().invokeExact(cause, id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 31 ends the first-step chain and is also the entry for errors loading the second
     * character.
     */
    private static AccessControlException falseSecondReadFailure(Object cause, long id, long key) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", failureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        try {
            return (AccessControlException) ((CallSite) linked.get()).getTarget().invokeExact(cause, id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 32 builds the exception thrown after a failure in the length step of isFalseLiteral.
     */
    private static AccessControlException falseResultFailure(Object cause, long id, long key) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", failureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        try {
            return (AccessControlException) ((CallSite) linked.get()).getTarget().invokeExact(cause, id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 33 is the failure for the null and length step of isTrueLiteral, leading to
     * trueResultFailure.
     */
    private static AccessControlException trueLengthFailure(Object cause, long id, long key) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", failureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        try {
            return (AccessControlException) ((CallSite) linked.get()).getTarget().invokeExact(cause, id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 34 is the first link of isTrueLiteral's chain, for errors in the first character tests.
     */
    private static AccessControlException trueFirstFailure(Object cause, long id, long key) {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", failureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(34, null, error);
            }
        }
        try {
            return (AccessControlException) ((CallSite) linked.get()).getTarget().invokeExact(cause, id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 35 is the entry for errors loading the second character or testing keyLow, and it
     * follows trueFirstFailure.
     */
    private static AccessControlException trueSecondReadFailure(Object cause, long id, long key) {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", failureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(35, null, error);
            }
        }
        try {
            return (AccessControlException) ((CallSite) linked.get()).getTarget().invokeExact(cause, id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 36 is the entry for errors in the second character tests.
     */
    private static AccessControlException trueSecondFailure(Object cause, long id, long key) {
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", failureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(36, null, error);
            }
        }
        try {
            return (AccessControlException) ((CallSite) linked.get()).getTarget().invokeExact(cause, id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 37 is the entry for errors loading the third character or testing keyHigh.
     */
    private static AccessControlException trueThirdReadFailure(Object cause, long id, long key) {
        Linkage linked = Linkage.cells.get(37);
        if (linked == null) {
            try {
                linked = Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", failureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(37, null, error);
            }
        }
        try {
            return (AccessControlException) ((CallSite) linked.get()).getTarget().invokeExact(cause, id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 38 is the entry for errors in the third character tests.
     */
    private static AccessControlException trueThirdFailure(Object cause, long id, long key) {
        Linkage linked = Linkage.cells.get(38);
        if (linked == null) {
            try {
                linked = Linkage.keep(38, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", failureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(38, null, error);
            }
        }
        try {
            return (AccessControlException) ((CallSite) linked.get()).getTarget().invokeExact(cause, id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 39 is the entry for errors loading the fourth character.
     */
    private static AccessControlException trueFourthReadFailure(Object cause, long id, long key) {
        Linkage linked = Linkage.cells.get(39);
        if (linked == null) {
            try {
                linked = Linkage.keep(39, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", failureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(39, null, error);
            }
        }
        try {
            return (AccessControlException) ((CallSite) linked.get()).getTarget().invokeExact(cause, id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 40 is the entry for errors in the final letter test.
     */
    private static AccessControlException trueFourthFailure(Object cause, long id, long key) {
        Linkage linked = Linkage.cells.get(40);
        if (linked == null) {
            try {
                linked = Linkage.keep(40, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", failureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(40, null, error);
            }
        }
        try {
            return (AccessControlException) ((CallSite) linked.get()).getTarget().invokeExact(cause, id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 41 is the last link of the chain; the exception it returns is thrown out of
     * isTrueLiteral.
     */
    private static AccessControlException trueMatchFailure(Object cause, long id, long key) {
        Linkage linked = Linkage.cells.get(41);
        if (linked == null) {
            try {
                linked = Linkage.keep(41, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", failureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(41, null, error);
            }
        }
        try {
            return (AccessControlException) ((CallSite) linked.get()).getTarget().invokeExact(cause, id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 42 builds what isTrueLiteral throws after a failure in the length step.
     */
    private static AccessControlException trueResultFailure(Object cause, long id, long key) {
        Linkage linked = Linkage.cells.get(42);
        if (linked == null) {
            try {
                linked = Linkage.keep(42, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u00c7", failureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(42, null, error);
            }
        }
        try {
            return (AccessControlException) ((CallSite) linked.get()).getTarget().invokeExact(cause, id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches, per cell, either the linked value or the linkage error it failed with.
    private static final class Linkage {
        /**
         * One slot per linked helper, 43 in all, at indexes 0 to 42. A slot is written once, by
         * the first successful compareAndSet, and is read without locks.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(43);
        /**
         * The linked object: a CallSite for the call site helpers, or a MethodHandle for
         * bootstrapHandle. It is null when linking failed.
         */
        final Object value;
        /**
         * Non-null exactly when linking failed; get rethrows it.
         */
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores the entry only if the cell is still empty, then returns the cell's current entry.
         * A thread that lost the race therefore uses the winner's entry, and its own result is
         * dropped.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the same cached error object on each call, so its stack trace is the one from
         * the first failure.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs a bootstrap with the lookup, name and type as arguments, and returns the CallSite
         * only if its target has exactly that type.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // invokeWithArguments spreads the array over the bootstrap's parameters and adapts
                // types as invoke would.
                Object made = bootstrap.invokeWithArguments(arguments);
                // Both checks throw runtime exceptions, which the Throwable handler below wraps in
                // BootstrapMethodError, so callers need to catch only LinkageError.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType, and the later invokeExact on the target succeeds
                // only with exactly this type.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Runs a bootstrap whose first parameter is a Lookup and returns its result converted,
         * through an identity handle, to the Class in arguments[2]. A result of another type fails
         * with ClassCastException, which is wrapped as BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // A bootstrap with fewer than two parameters, or without a leading Lookup, is
                // rejected before it runs.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError. A LinkageError cause is returned as it is;
         * otherwise the result is IllegalAccessError, NoSuchMethodError or NoSuchFieldError
         * according to the exception's type, with IncompatibleClassChangeError for any other type.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The new error's cause is the original cause when there is one, and otherwise the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        // rethrows any throwable without declaring it
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Erasure makes this cast unchecked, and T is inferred as RuntimeException at call
            // sites, so checked throwables leave without a throws clause. The declared return type
            // lets callers write throw in front of the call.
            throw (T) thrown;
        }
    }
}
