#!/usr/bin/env bash
# Opens the viewer in the applet host (javaws) as its users run it: this project is served over
# HTTP on 127.0.0.1:8642, the code base that examples/viewer.jnlp names, until the viewer closes.
# Arguments are applet parameters, e.g.: examples/start.sh model=examples/demo.md HULLS=YES
set -e
cd "$(dirname "$0")/.."
[ -f target/AMJava3DView.jar ] || mvn -q -DskipTests package
python3 -m http.server 8642 --bind 127.0.0.1 >/dev/null 2>&1 &
server=$!
trap 'kill $server' EXIT
sleep 1
params=()
[ $# -eq 0 ] || params=(-param "$@")
javaws -Xnofork "${params[@]}" -jnlp http://127.0.0.1:8642/examples/viewer.jnlp
