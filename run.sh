#!/bin/sh
# Builds the game, starts the stand-in game server from stubs/ on this machine, and runs the
# MIDlet in MicroEmulator's phone window (240x320, Motorola key codes: emulator/finalkombat2/device.xml).
# Arguments go to MicroEmulator. The record store is kept under $HOME/.microemulator.
set -e
cd "$(dirname "$0")"
B=$(mkdir -p "${BUILD_DIR:-target}" && cd "${BUILD_DIR:-target}" && pwd)
mvn -q package -DskipTests -DbuildDir="$B"
mvn -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile="$B/emulator.cp"
java stubs/GameServer.java 8765 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT INT TERM
java -cp "emulator:$(cat "$B/emulator.cp")" org.microemu.app.Main --device finalkombat2/device.xml "$@" \
  --appclasspath "$B/FinalKombat2.jar" com.renrolia.finalkombat2.MidletPBSP --propertiesjad "$B/FinalKombat2.jad"
