#!/bin/sh
# setup.sh: makes, if missing, the stand-in's TLS files under target/stubs/: stub.p12 (key pair +
# self-signed certificate for the three host names), stub.crt (PEM, for curl), truststore.p12 and
# the hosts file for -Djdk.net.hosts.file. Password of both stores: changeit.
set -e
cd "$(dirname "$0")/.."
out=target/stubs
mkdir -p "$out"
if [ ! -f "$out/stub.p12" ] || [ ! -f "$out/truststore.p12" ]; then
  rm -f "$out/stub.p12" "$out/truststore.p12" "$out/stub.crt"
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=store.example \
    -ext SAN=dns:store.example,dns:api.github.com,dns:updates.example \
    -storetype PKCS12 -keystore "$out/stub.p12" -storepass changeit
  keytool -exportcert -rfc -alias stub -keystore "$out/stub.p12" -storepass changeit -file "$out/stub.crt"
  keytool -importcert -noprompt -alias stub -file "$out/stub.crt" \
    -storetype PKCS12 -keystore "$out/truststore.p12" -storepass changeit
fi
[ -f "$out/hosts" ] || echo "127.0.0.1 store.example api.github.com updates.example" > "$out/hosts"
