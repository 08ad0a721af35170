#!/usr/bin/env bash
# The start command: builds the app, starts the back-office stand-in on localhost, opens the login
# screen under Robolectric as the launcher does and saves a PNG; given a PIN it logs in and saves the
# order screen too. Prints the PNG paths.  Usage: bash scripts/start.sh [PIN]
cd "$(dirname "$0")/.."
mvn -q test -Dtest=StartApp -Dpin="${1:-}" -Dscreens="$PWD/target/screens" 2>&1 \
    | grep -E '^(Server stand-in|Login screen|Login refused|Order screen|\[ERROR\])'
