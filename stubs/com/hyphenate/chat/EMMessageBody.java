// Stand-in for the EaseMob (Hyphenate) IM SDK's message body, which no registry serves.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
