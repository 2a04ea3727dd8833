#!/usr/bin/env bash
# Starts the project's MariaDB server on 127.0.0.1 (installing it when missing), then drops and
# recreates the database (default "ebg", or the first argument) with its user and loads the schema:
# the host's base tables (stubs/schema/host.sql), then src/main/resources/schema/*.sql in name order.
# Running it twice in a row works.
set -euo pipefail
cd "$(dirname "$0")/.."
DB_NAME="${1:-ebg}"
DATA_DIR="${EBG_DB_DATA:-/var/tmp/ebg-mariadb}"
PORT="${EBG_DB_PORT:-3306}"
SOCK="$DATA_DIR/mariadb.sock"

if ! command -v mariadbd >/dev/null 2>&1 && [ ! -x /usr/sbin/mariadbd ]; then
    apt-get update -q
    DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server mariadb-client
fi
export PATH="$PATH:/usr/sbin"

client() { mariadb --protocol=socket -S "$SOCK" -uroot "$@"; }

if ! client -e 'select 1' >/dev/null 2>&1; then
    if [ ! -d "$DATA_DIR/mysql" ]; then
        mkdir -p "$DATA_DIR"
        mariadb-install-db --user=root --datadir="$DATA_DIR" --lower-case-table-names=1 \
            --auth-root-authentication-method=socket >/dev/null
    fi
    nohup mariadbd --user=root --datadir="$DATA_DIR" --socket="$SOCK" --port="$PORT" \
        --bind-address=127.0.0.1 --lower-case-table-names=1 --pid-file="$DATA_DIR/mariadb.pid" \
        --log-error="$DATA_DIR/error.log" >/dev/null 2>&1 &
    for _ in $(seq 1 60); do
        client -e 'select 1' >/dev/null 2>&1 && break
        sleep 1
    done
fi
client -e 'select 1' >/dev/null

client <<SQL
DROP DATABASE IF EXISTS \`$DB_NAME\`;
CREATE DATABASE \`$DB_NAME\` CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci;
CREATE USER IF NOT EXISTS 'ebg'@'127.0.0.1' IDENTIFIED BY 'ebg';
CREATE USER IF NOT EXISTS 'ebg'@'localhost' IDENTIFIED BY 'ebg';
GRANT ALL PRIVILEGES ON \`$DB_NAME\`.* TO 'ebg'@'127.0.0.1';
GRANT ALL PRIVILEGES ON \`$DB_NAME\`.* TO 'ebg'@'localhost';
SQL
for f in stubs/schema/*.sql src/main/resources/schema/*.sql; do
    [ -f "$f" ] && client "$DB_NAME" < "$f"
done
echo "database $DB_NAME ready on 127.0.0.1:$PORT"
