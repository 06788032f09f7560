#!/usr/bin/env bash
# Starts the stand-in for the SDK's servers (StubServer.java) in the background.
# Makes, when missing, gen/server.p12 (self-signed key, SANs = every name in ./hosts) and
# gen/truststore.p12 (its certificate); writes gen/server.pid and gen/server.log; waits until
# 127.0.0.1:443 and :80 listen. Needs root (ports below 1024) and a JDK 17 java/keytool.
# Clients use: -Djdk.net.hosts.file=<this dir>/hosts -Djavax.net.ssl.trustStore=<this dir>/gen/truststore.p12
#              -Djavax.net.ssl.trustStorePassword=changeit
set -euo pipefail
DIR="$(cd "$(dirname "$0")" && pwd)"
GEN="$DIR/gen"
PASS=changeit
mkdir -p "$GEN"
kt() { local out; out=$(keytool "$@" 2>&1) || { echo "$out" >&2; exit 1; }; }

NAMES=$(grep -v '^#' "$DIR/hosts" | tr -s ' \t' '\n' | grep -v -e '^127\.' -e '^localhost$' -e '^$' | sort -u)
SAN=$(printf 'dns:%s,' $NAMES); SAN=${SAN%,}
if [ ! -f "$GEN/server.p12" ] || [ ! -f "$GEN/truststore.p12" ] || [ "$(cat "$GEN/san.txt" 2>/dev/null)" != "$SAN" ]; then
    rm -f "$GEN/server.p12" "$GEN/truststore.p12" "$GEN/server.crt"
    kt -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=sdk stub server" \
        -ext "SAN=$SAN" -keystore "$GEN/server.p12" -storetype PKCS12 -storepass "$PASS" -keypass "$PASS"
    kt -exportcert -alias stub -keystore "$GEN/server.p12" -storepass "$PASS" -rfc -file "$GEN/server.crt"
    kt -importcert -noprompt -alias stub -file "$GEN/server.crt" -keystore "$GEN/truststore.p12" \
        -storetype PKCS12 -storepass "$PASS"
    echo "$SAN" > "$GEN/san.txt"
fi

if [ -f "$GEN/server.pid" ] && ps -p "$(cat "$GEN/server.pid")" -o args= 2>/dev/null | grep -q StubServer; then
    echo "stub server already running (pid $(cat "$GEN/server.pid"))"
    exit 0
fi

nohup java -Dstub.dir="$DIR" -Dstub.keystore="$GEN/server.p12" -Dstub.storepass="$PASS" \
    "$DIR/StubServer.java" >> "$GEN/server.log" 2>&1 < /dev/null &
PID=$!
echo "$PID" > "$GEN/server.pid"

for _ in $(seq 1 120); do
    if ! kill -0 "$PID" 2>/dev/null; then
        echo "stub server failed to start; see $GEN/server.log:" >&2
        tail -20 "$GEN/server.log" >&2
        rm -f "$GEN/server.pid"
        exit 1
    fi
    if (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null && (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null; then
        echo "stub server running (pid $PID), log $GEN/server.log"
        exit 0
    fi
    sleep 0.5
done
echo "stub server did not listen within 60s; see $GEN/server.log" >&2
exit 1
