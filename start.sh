#!/usr/bin/env bash
# Starts the program from its build through its bootstrap: the desktop dock, or with --workspaceOnly the server dock.
# The bootstrap reads its module path files from target/bootstrap (fleet.bootstrap.path); missing ones are made empty.
set -euo pipefail
cd "$(dirname "$0")"
[ -d target/classes/fleet/dock/bootstrap ] || mvn -B -q -ntp -DskipTests compile
mvn -B -q -ntp dependency:build-classpath -Dmdep.outputFile=target/start.cp
mkdir -p target/bootstrap
for f in fleet.dock.api.module.path.txt fleet.dock.impl.module.path.txt fleet.dock.desktop.module.path.txt \
         fleet.elnovia.windowManagement.api.module.path.txt exports.txt desktopExports.txt; do
  [ -f "target/bootstrap/$f" ] || : > "target/bootstrap/$f"
done
exec java -Dfleet.bootstrap.path=target/bootstrap -cp "target/classes:$(cat target/start.cp)" fleet.dock.bootstrap.FleetBootstrap "$@"
