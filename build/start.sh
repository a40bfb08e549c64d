#!/bin/bash
# Starts the app in its host: the stand-ins on loopback, then MainActivity under Robolectric
# (stubs/java/standin/StartApp.java); the screenshot goes to target/screen.png.
exec bash "$(dirname "$0")/test.sh" -q -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
