#!/usr/bin/env bash
# Starts the vendor's web server stand-in (server.py) on this machine, then the program with the
# JVM settings that point the vendor's host names at it and trust its certificate. The
# certificate is made here on the first start (stubs/vendor/cert/, not committed).
# Usage: stubs/vendor/start.sh [program arguments]; the program folder defaults to
# target/downloadchecker/ (built by "mvn -B package"); JAVA_OPTS adds JVM options.
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
top="$(cd "$here/../.." && pwd)"
cert="$here/cert"

if [ ! -f "$cert/truststore.p12" ]; then
  mkdir -p "$cert"
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=www.vendor-site.example" \
    -addext "subjectAltName=DNS:www.vendor-site.example,DNS:download1.vendor-site.example,DNS:download2.vendor-site.example,DNS:download3.vendor-site.example,DNS:localhost" \
    -keyout "$cert/key.pem" -out "$cert/cert.pem" 2>/dev/null
  keytool -importcert -noprompt -alias vendor-stand-in -file "$cert/cert.pem" \
    -keystore "$cert/truststore.p12" -storetype PKCS12 -storepass changeit >/dev/null
fi

python3 "$here/server.py" "$cert/cert.pem" "$cert/key.pem" &
server=$!
trap 'kill $server 2>/dev/null || true' EXIT
sleep 1

args=("$@")
case " ${args[*]-} " in *" -p="*) ;; *) args+=("-p=$top/target/downloadchecker/") ;; esac

java ${JAVA_OPTS:-} -Djdk.net.hosts.file="$here/hosts" \
     -Djavax.net.ssl.trustStore="$cert/truststore.p12" -Djavax.net.ssl.trustStorePassword=changeit \
     -jar "$top/target/downloadchecker/downloadchecker.jar" "${args[@]}"
