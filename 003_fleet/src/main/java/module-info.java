/**
 * Declares the fleet.common module: which modules it reads, which services it loads and provides
 * through ServiceLoader, and which packages it opens to others. Modules required transitively
 * become readable by every module that requires fleet.common, without being declared there.
 */
module fleet.common {
  requires kotlin.stdlib;
  requires transitive fleet.protocol;
  requires transitive fleet.andel;
  requires kotlinx.serialization.core;
  requires kotlinx.serialization.json;
  requires fleet.preferences;
  requires transitive fleet.kernel;
  requires org.jetbrains.annotations;
  requires transitive fleet.util.core;
  requires kotlinx.coroutines.core;
  requires bifurcan;
  requires fleet.rpc;
  requires transitive fleet.schema.common;
  requires fleet.bundles;
  requires fleet.codecache;
  requires fleet.util.network;
  requires fleet.reporting.api;
  requires fleet.dock.api;
  requires fleet.dock.connectors;
  requires fleet.schema.protocol;
  requires fleet.reporting.fus.api;
  requires io.ktor.client.core;
  requires io.ktor.http;
  requires transitive fleet.kernel.plugins;
  requires transitive fleet.navigation.common.api;
  requires ec4j.core;

  // A static requirement is needed at compile time but optional at run time, where the module may
  // be absent.
  requires static ls.client.api;

  requires java.desktop;
  requires java.naming;
  requires java.prefs;
  requires java.logging;

  // ServiceLoader can look up these interfaces from this module only because of these uses
  // clauses. The provides clauses below register this module's own implementations.
  uses com.jetbrains.codec.StringDecoder;
  uses com.jetbrains.codec.ProxyProvider;

  provides com.jetbrains.codec.StringDecoder with fleet.common.license.FleetMachineIdProvider;
  provides com.jetbrains.codec.ProxyProvider with fleet.common.license.FleetHttpProxyDiscoveryService;
  provides fleet.kernel.plugins.Plugin with fleet.common.CommonPlugin;

  exports fleet.common.topology;
  exports fleet.common.latency;
  exports fleet.common.project;
  exports fleet.common.download;
  exports fleet.common.oauth;
  exports fleet.common.frontend;
  exports fleet.common.user;
  exports fleet.common.cleanup;
  exports fleet.common.smartMode;
  exports fleet.common.serialization;
  exports fleet.common.settings;
  exports fleet.common.warmup;
  exports fleet.common.services;
  exports fleet.common.places;
  exports fleet.common.undo;
  exports fleet.common.notifications;
  exports fleet.common.plugins;
  exports fleet.common.ai;
  exports fleet.common.ship;
  exports fleet.common.fs;
  exports fleet.common.util;
  exports fleet.common.region;
  exports fleet.common.license;
  exports fleet.common.fus.validation;
  exports fleet.common.fus;
  exports fleet.common.test;
  exports fleet.common.lrp;
  exports fleet.common.backend;
  exports fleet.common.document;
  // These qualified exports open the package only to the listed modules; any other module cannot
  // access its public types.
  exports fleet.common.document.extensions to fleet.frontend, fleet.plugins.ai.frontend, fleet.frontend.ui, fleet.plugins.misc.frontend, fleet.rhizomedb;
  exports fleet.common.language;

  exports fleet.common.topology.impl to fleet.frontend, fleet.workspace, fleet.app.fleet.tests, fleet.supervisor, fleet.rhizomedb, fleet.ship.desktop;

  exports fleet.common;
}
