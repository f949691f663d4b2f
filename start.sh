#!/usr/bin/env bash
# The start: the stand-in from stubs/, then the app under Robolectric as its host (StartApp). Prints
# the first screen's texts and writes target/start.png.
set -euo pipefail
cd "$(dirname "$0")"
bash stubs/setup.sh
java stubs/StubServer.java & stub=$!
trap 'kill $stub' EXIT
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
