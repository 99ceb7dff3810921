#!/bin/sh
# Stand-in for the host's server program (see the README, "Stand-ins"): runs standin.server.Server from the build's
# classes and the dependencies' class path that the build writes, for the controller to start as a program path with
# its arguments.
exec java -cp "$(dirname "$0")/../target/classes:$(cat "$(dirname "$0")/../target/cp.txt")" standin.server.Server "$@"
