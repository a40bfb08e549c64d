#!/bin/bash
# Starts the app in its host: the stand-ins on loopback, then MainActivity under Robolectric
# (stubs/java/standin/StartApp.java); the screenshot goes to target/screen.png.
# Robolectric's native graphics library (for the screenshot) is built for x86_64 Linux only.
graphics=
[ "$(uname -m)" = x86_64 ] && graphics=-Drobolectric.graphicsMode=NATIVE
exec bash "$(dirname "$0")/test.sh" -q -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false $graphics
