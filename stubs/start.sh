#!/usr/bin/env bash
# Starts the game stand-in with the mod, and the Bazaar endpoint stand-in on stubs/bazaar.json for
# it to fetch from; the endpoint stops when the game's window is closed.
# Usage: bash stubs/start.sh [--gameDir DIR]    (no desktop: xvfb-run -a bash stubs/start.sh)
set -euo pipefail
cd "$(dirname "$0")/.."
PORT="${BAZAAR_PORT:-8765}"

mvn -B -q compile org.apache.maven.plugins:maven-dependency-plugin:3.8.1:build-classpath \
    -Dmdep.includeScope=runtime -Dmdep.outputFile=target/classpath.txt
CLASSPATH="target/classes:$(cat target/classpath.txt)"

java -cp "$CLASSPATH" gameserver.BazaarServer "$PORT" stubs/bazaar.json &
SERVER=$!
trap 'kill $SERVER' EXIT

java -Dafkmod.bazaarUrl="http://127.0.0.1:$PORT/v2/skyblock/bazaar" -cp "$CLASSPATH" net.minecraft.client.main.Main "$@"
