// Stand-in for the EaseMob (Hyphenate) IM SDK's checked exception, which no registry serves.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    public HyphenateException(String message) {
        super(message);
    }
}
