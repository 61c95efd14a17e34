/*
 * Holds APP_ID, a shared string constant readable from anywhere in the app.
 */
package cn.brariria.fanda.utils;

public class Constant {

    public static final String APP_ID = "Token_failure";

}
