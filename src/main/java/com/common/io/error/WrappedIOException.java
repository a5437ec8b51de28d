/*
 * An IOException that can carry a message, a cause, or both, with the cause attached through
 * initCause.
 */
package com.common.io.error;

import java.io.IOException;

public final class WrappedIOException
  extends IOException
{
  private static final long serialVersionUID = 1L;
  
  public WrappedIOException(String message)
  {
    super(message);
  }
  
  public WrappedIOException(String message, Throwable cause)
  {
    super(message);
    initCause(cause);
  }
  
  public WrappedIOException(Throwable cause)
  {
    // Only the cause is set. The implicit no-argument super constructor leaves the message null.
    initCause(cause);
  }
}
