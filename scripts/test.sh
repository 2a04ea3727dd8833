#!/usr/bin/env bash
# Builds the project and runs every test against a fresh database (started by scripts/db.sh).
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/db.sh
mvn -B test "$@"
