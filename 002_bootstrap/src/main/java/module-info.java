/**
 * Declares the bootstrap module, exports its package to dock implementations and lists the
 * platform modules it reads.
 */
module fleet.dock.bootstrap {
  requires fleet.util.modules;
  requires fleet.util.os;
  requires org.jetbrains.annotations;
  requires java.net.http;
  requires java.sql;
  requires java.compiler;
  requires jdk.unsupported;
  requires java.desktop;
  requires jdk.accessibility;
  requires java.instrument;
  requires jdk.crypto.ec;
  requires jdk.jdwp.agent;
  requires java.naming;
  requires jdk.net;
  requires jdk.security.auth;
  requires jdk.management;
  requires java.rmi;

  exports fleet.dock.bootstrap;

  // Lets ServiceLoader calls in this module look up Dock providers.
  uses fleet.dock.bootstrap.Dock;
}
