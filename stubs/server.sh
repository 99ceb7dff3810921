#!/bin/sh
# Stand-in for the host's server program (see the README, "Stand-ins"): runs standin.server.Server from the build's
# classes, for the controller to start as a program path with its arguments.
exec java -cp "$(dirname "$0")/../target/classes" standin.server.Server "$@"
