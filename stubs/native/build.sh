#!/bin/bash
# Stand-in for the host's native libraries (see the README, "Stand-ins"): builds the one stand-in library from the
# JNI headers of the main compile and puts it under every name the code loads
# (System.mapLibraryName(Platform.getLibName(x)), which is lib<x>.so on Linux).
#   stubs/native/build.sh <headers dir> <out dir>
set -e
here=$(dirname "$0")
: "${JAVA_HOME:=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
mkdir -p "$2"
"$JAVA_HOME/bin/java" "$here/GenStubs.java" "$1" "$2/standin.c"
gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" -I"$here" \
    -o "$2/libstandin.so" "$2/standin.c"
for x in lsxbe wmsgtrc servlet; do
    ln -sf libstandin.so "$2/lib$x.so"
done
