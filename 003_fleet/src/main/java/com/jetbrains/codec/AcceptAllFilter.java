/*
 * A Filter whose accepts method returns true for every endpoint binding.
 */
package com.jetbrains.codec;

class AcceptAllFilter implements Filter {
  @Override
  public boolean accepts(EndpointBinding binding) {
    return true;
  }
}
