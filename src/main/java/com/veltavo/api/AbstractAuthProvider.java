/*
 * Abstract auth provider base that adds no members of its own beyond AuthSession.
 */
package com.veltavo.api;

import com.veltavo.api.interfaces.AuthSession;

public abstract class AbstractAuthProvider implements AuthSession {
}
