#!/bin/bash
# Runs a command with the server replacement started:  bash stubs/run.sh <command...>
# Builds stubs/server when its sources changed, makes a fresh certificate for every host in stubs/hosts
# (stubs/server/run/server.p12, trust store stubs/server/run/trust.p12, password changeit), starts the
# server on 127.0.0.1:80 and :443 (log: stubs/server/run/server.log), runs the command, stops the
# server and exits with the command's status. The app's JVM needs -Djdk.net.hosts.file=stubs/hosts
# -Djavax.net.ssl.trustStore=stubs/server/run/trust.p12 -Djavax.net.ssl.trustStorePassword=changeit
# (the pom passes them to tests and to the start command).
set -u
stubs=$(cd "$(dirname "$0")" && pwd)
server=$stubs/server
jar=$server/target/stub-server.jar
run=$server/run

if [ ! -f "$jar" ] || [ -n "$(find "$server/pom.xml" "$server/src" -newer "$jar" -print -quit)" ]; then
	out=$(mvn -q -B -f "$server/pom.xml" package 2>&1) || { echo "$out" >&2; echo "run.sh: the server did not build" >&2; exit 1; }
fi

for port in 80 443; do
	if (: </dev/tcp/127.0.0.1/$port) 2>/dev/null; then
		echo "run.sh: 127.0.0.1:$port is taken (another run.sh?); stop that first" >&2
		exit 1
	fi
done
rm -rf "$run" && mkdir -p "$run"
san=$(awk '$1 == "127.0.0.1" { for (i = 2; i <= NF; i++) printf "dns:%s,", $i }' "$stubs/hosts")ip:127.0.0.1
keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=localhost" -ext "SAN=$san" \
	-keystore "$run/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit >"$run/keytool.log" 2>&1 &&
keytool -exportcert -rfc -alias server -keystore "$run/server.p12" -storepass changeit -file "$run/server.pem" >>"$run/keytool.log" 2>&1 &&
keytool -importcert -noprompt -alias server -file "$run/server.pem" -keystore "$run/trust.p12" -storetype PKCS12 \
	-storepass changeit >>"$run/keytool.log" 2>&1 || { cat "$run/keytool.log" >&2; exit 1; }

java -Djava.awt.headless=true -jar "$jar" "$server/data.json" "$run/server.p12" >"$run/server.log" 2>&1 &
pid=$!
trap 'kill $pid 2>/dev/null; wait $pid 2>/dev/null' EXIT
trap 'exit 130' INT TERM
for i in $(seq 150); do
	grep -q "ready on" "$run/server.log" && break
	if ! kill -0 $pid 2>/dev/null || [ "$i" = 150 ]; then
		echo "run.sh: the server did not start:" >&2
		cat "$run/server.log" >&2
		exit 1
	fi
	sleep 0.2
done

"$@"
