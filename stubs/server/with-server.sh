#!/usr/bin/env bash
# Starts the stand-in SDK server, runs the given command, and stops the server whatever the result.
here=$(cd "$(dirname "$0")" && pwd)
bash "$here/start.sh" || exit 1
"$@"
rc=$?
bash "$here/stop.sh"
exit $rc
