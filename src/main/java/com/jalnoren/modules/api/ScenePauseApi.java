/*
 * A one-method contract with a single pause call.
 */
package com.jalnoren.modules.api;

public interface ScenePauseApi {
    void pause();
}
