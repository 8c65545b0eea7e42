package com.jalnoren.listeners;

/**
 * Handed to ShareService.shareLink and shareImages with a share request.
 */
public interface ShareListener {
}
