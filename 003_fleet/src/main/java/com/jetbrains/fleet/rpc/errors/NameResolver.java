package com.jetbrains.fleet.rpc.errors;

public interface NameResolver {
  public String resolveName(long key);
}
