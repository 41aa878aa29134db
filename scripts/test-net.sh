#!/usr/bin/env bash
# Test network fixtures (exec-maven-plugin, phase generate-test-resources):
# a self-signed certificate for the app's fixed hosts, a trust store holding it, and a
# JVM hosts file that points those names at 127.0.0.1. Used through surefire's argLine:
#   -Djdk.net.hosts.file=.. -Djavax.net.ssl.trustStore=.. (see pom.xml)
# usage: test-net.sh OUT_DIR IP HOST...
set -euo pipefail
OUT=${1:?out dir}; IP=${2:?loopback ip}; shift 2
HOSTS=("$@")
mkdir -p "$OUT"
if [ ! -f "$OUT/server.p12" ]; then
  san=$(printf 'dns:%s,' "${HOSTS[@]}")ip:127.0.0.1
  keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=${HOSTS[0]}" -ext "SAN=$san" \
    -storetype PKCS12 -keystore "$OUT/server.p12" -storepass changeit -keypass changeit >/dev/null 2>&1
  keytool -exportcert -alias server -keystore "$OUT/server.p12" -storepass changeit -file "$OUT/server.crt" >/dev/null 2>&1
  keytool -importcert -noprompt -alias server -file "$OUT/server.crt" \
    -storetype PKCS12 -keystore "$OUT/trust.p12" -storepass changeit >/dev/null 2>&1
fi
{ echo "127.0.0.1 localhost"; for h in "${HOSTS[@]}"; do echo "$IP $h"; done; } > "$OUT/hosts"
