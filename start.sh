#!/usr/bin/env bash
# Starts the program from its build through its bootstrap: the desktop dock, or with --workspaceOnly the server dock.
# The bootstrap reads its module path files from target/bootstrap (fleet.bootstrap.path); missing ones are made empty.
set -euo pipefail
cd "$(dirname "$0")"
[ -d target/classes/fleet/dock/bootstrap ] || mvn -B -q -ntp -DskipTests process-classes
mvn -B -q -ntp dependency:build-classpath -Dmdep.includeScope=runtime -Dmdep.outputFile=target/start.cp
mkdir -p target/bootstrap
for f in fleet.dock.api.module.path.txt fleet.dock.impl.module.path.txt fleet.dock.desktop.module.path.txt \
         fleet.elnovia.windowManagement.api.module.path.txt exports.txt desktopExports.txt; do
  [ -f "target/bootstrap/$f" ] || : > "target/bootstrap/$f"
done
# The docks are modules of the impl layer, found there by ServiceLoader: the packages of each dock that the build holds
# go into one jar with its service entries, listed (with no descriptor of its own) in the impl layer's module path file.
rm -rf target/bootstrap/docks target/bootstrap/fleet-docks.jar && mkdir -p target/bootstrap/docks/META-INF/services
: > target/bootstrap/fleet.dock.impl.module.path.txt
for dock in fleet.dock.desktop.DesktopDock fleet.dock.impl.ServerDock; do
  [ -f "target/classes/${dock//.//}.class" ] || continue
  (cd target/classes && cp -r --parents "$(dirname "${dock//.//}")" ../bootstrap/docks)
  echo "$dock" >> target/bootstrap/docks/META-INF/services/fleet.dock.bootstrap.Dock
done
if [ -f target/bootstrap/docks/META-INF/services/fleet.dock.bootstrap.Dock ]; then
  (cd target/bootstrap/docks && jar cf ../fleet-docks.jar .)
  printf '%s\nnull\n' "$PWD/target/bootstrap/fleet-docks.jar" > target/bootstrap/fleet.dock.impl.module.path.txt
fi
# The bundled plugins of this build are its plugin classes outside the ship's own packages: their set is written
# afresh at each start from the classes (fleet.kernel.plugins.ClassPathPluginSet) and read by the ship as bundles.json.
java -cp "target/classes:$(cat target/start.cp)" fleet.kernel.plugins.ClassPathPluginSet target/bootstrap/bundles.json
# The installation's launcher program (bin/fleet, which supervisors run locally and upload to SSH hosts) is the stand-in
# of stubs/launcher, written for this build; the program finds it through fleet.installation.path.
mkdir -p target/installation/bin
sed -e "s|@CLASSPATH@|$PWD/target/classes:$(cat target/start.cp)|" -e "s|@BOOTSTRAP@|$PWD/target/bootstrap|" \
    -e "s|@SOURCES@|$PWD|" stubs/launcher/fleet > target/installation/bin/fleet && chmod +x target/installation/bin/fleet
# The desktop dock draws with Skiko on a display; without one it runs on the headless window manager. The window
# manager loads Skiko's native library from skiko.library.path: it is taken out of the runtime jar into target/skiko.
render_mode=skiko; [ -n "${DISPLAY:-}${WAYLAND_DISPLAY:-}" ] || render_mode=headless
skiko_runtime=$(tr ':' '\n' < target/start.cp | grep -m1 'skiko-awt-runtime-' || true)
if [ -n "$skiko_runtime" ] && [ ! -f target/skiko/done ]; then
  mkdir -p target/skiko && (cd target/skiko && jar xf "$skiko_runtime" && touch done)
fi
exec java -Dfleet.bootstrap.path=target/bootstrap -Dfleet.sources.root="$PWD" -Dfleet.installation.path="$PWD/target/installation" -Delnovia.render.mode=$render_mode \
  -Dskiko.library.path="$PWD/target/skiko" -cp "target/classes:$(cat target/start.cp)" fleet.dock.bootstrap.FleetBootstrap "$@"
