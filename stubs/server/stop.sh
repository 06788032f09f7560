#!/usr/bin/env bash
# Stops the stand-in server started by start.sh (pid in gen/server.pid).
DIR="$(cd "$(dirname "$0")" && pwd)"
PIDFILE="$DIR/gen/server.pid"
[ -f "$PIDFILE" ] || { echo "stub server not running"; exit 0; }
PID=$(cat "$PIDFILE")
if ps -p "$PID" -o args= 2>/dev/null | grep -q StubServer && kill "$PID" 2>/dev/null; then
    for _ in $(seq 1 50); do kill -0 "$PID" 2>/dev/null || break; sleep 0.1; done
    kill -0 "$PID" 2>/dev/null && kill -9 "$PID" 2>/dev/null
    echo "stub server stopped (pid $PID)"
fi
rm -f "$PIDFILE"
