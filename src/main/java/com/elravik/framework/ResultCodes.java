/*
 * Integer result codes, kept as public constants.
 */
package com.elravik.framework;

public class ResultCodes {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAIL = 1;

    /**
     * Values repeat across names: 1 belongs to CODE_FAIL, CODE_NEW, CODE_VOID and CODE_CASE, so a
     * code alone cannot tell which constant produced it.
     */
    public static final int CODE_NEW = 1;
    public static final int CODE_VOID = 1;
    public static final int CODE_CASE = 1;

    public static final int CODE_THIS = 0;
    public static final int CODE_FOR = 2;
    public static final int CODE_BREAK = 2;
    public static final int CODE_TRY = 2;
    public static final int CODE_CHAR = 2;

    public static final int CODE_CATCH = 3;
    public static final int CODE_ELSE = 3;
    public static final int CODE_GOTO = 4;

    /**
     * The codes run from 0 to 5: 5 is both CODE_CONST and CODE_LONG, and 4 is both CODE_GOTO and
     * CODE_CLASS.
     */
    public static final int CODE_CONST = 5;
    public static final int CODE_CLASS = 4;
    public static final int CODE_LONG = 5;
    public static final int CODE_BYTE = 0;
    public static final int CODE_INT = 0;
    
}
