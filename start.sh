#!/usr/bin/env bash
# The start: the web service stand-in on 127.0.0.1, then the app in Robolectric, drawn in a window
# (xvfb-run when there is no display). START_SECONDS=N stops it after N seconds; PORT picks the port.
set -e
cd "$(dirname "$0")"
mvn -B -q test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/classpath.txt
port=${PORT:-8080}
java stubs/WebService.java "$port" stubs/promocodes.tsv &
trap 'kill $!' EXIT
run=(java -Drobolectric.usePreinstrumentedJars=false -Dweb.url="http://127.0.0.1:$port/keyboard/webservice/"
     -Dstart.seconds="${START_SECONDS:-0}" -cp "target/test-classes:target/classes:$(cat target/classpath.txt)"
     main.victorkeyboard.com.victorkeyboard.Start)
if [ -n "$DISPLAY" ]; then "${run[@]}"; else xvfb-run -a -s "-screen 0 1280x1024x24" "${run[@]}"; fi
