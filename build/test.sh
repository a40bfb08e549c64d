#!/bin/bash
# Builds the app and runs its tests (or, with arguments, what they name: see build/start.sh).
# Maven resolves everything first; the tests then run offline in a private network namespace,
# so the boards' broadcasts and multicast beacons stay on this machine's loopback.
set -e
cd "$(dirname "$0")/.."
mvn -B -q test -DskipTests "$@"
unshare --net sh -c 'ip link set lo up && ip link set lo multicast on && ip route add 224.0.0.0/4 dev lo && exec "$0" "$@"' \
  mvn -B -o test "$@"
