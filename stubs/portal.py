#!/usr/bin/env python3
"""Stand-in for the survey portal (the maker's live and training servers, which can't be had here).

Answers the paths the app posts to, on loopback, from real state: users and the location and
agency lists from users.json and lists.json beside this file, uploaded report databases stored
under DATA_DIR/<live|training>/ and read back into records. The Host header picks the server: a
host with "training" in its name is the training server, any other the live one. Any GET answers
200, as the connectivity checks' probe expects. Each request's host and path is logged.

Usage: python3 stubs/portal.py PORT [DATA_DIR]
"""
import email.parser
import email.policy
import json
import os
import sqlite3
import sys
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
USERS = json.load(open(os.path.join(HERE, "users.json"), encoding="utf-8"))
LISTS = json.load(open(os.path.join(HERE, "lists.json"), encoding="utf-8"))
DATA_DIR = os.path.abspath(sys.argv[2] if len(sys.argv) > 2 else os.path.join("target", "portal-state"))


def user(email, password=None):
    for u in USERS:
        if u["Email"] == email and (password is None or u["Password"] == password):
            return u
    return None


def json_key(column):
    """The key PTInfo gives a column: snake_case as CamelCase; db_version travels as AppVersion."""
    return "AppVersion" if column == "db_version" else "".join(p.capitalize() for p in column.split("_"))


class Server:
    """One portal (live or training): its uploaded files and the records read from them."""

    def __init__(self, name):
        self.folder = os.path.join(DATA_DIR, name)
        os.makedirs(os.path.join(self.folder, "uploads"), exist_ok=True)
        self.db = os.path.join(self.folder, "records.db")
        with sqlite3.connect(self.db) as con:
            con.execute("CREATE TABLE IF NOT EXISTS records (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        "uuid TEXT UNIQUE, muni_code TEXT, record TEXT, file TEXT)")

    def upload(self, fields, replace):
        name, data = fields.get("Dbfile", (None, None))
        if not data or user(fields.get("Username", (None, b""))[1].decode()) is None:
            return {"result": False, "message": "A report file and a known Username are required"}
        path = os.path.join(self.folder, "uploads", os.path.basename(name or "report.db"))
        with open(path, "wb") as f:
            f.write(data)
        report = sqlite3.connect(path)
        report.row_factory = sqlite3.Row
        try:
            rows = report.execute("SELECT * FROM public_toilet").fetchall()
        except sqlite3.DatabaseError:
            rows = []
        finally:
            report.close()
        if not rows:
            return {"result": False, "message": "The file holds no public toilet record"}
        with sqlite3.connect(self.db) as con:
            for row in rows:
                exists = con.execute("SELECT 1 FROM records WHERE uuid = ?", (row["uuid"],)).fetchone()
                if exists and not replace:
                    return {"result": False, "message": "This record has already been uploaded"}
                if not exists and replace:
                    return {"result": False, "message": "No uploaded record to update"}
                record = {json_key(k): ("" if row[k] is None else str(row[k]))
                          for k in row.keys() if k not in ("id", "is_edited") and not isinstance(row[k], bytes)}
                con.execute("DELETE FROM records WHERE uuid = ?", (row["uuid"],))
                con.execute("INSERT INTO records (uuid, muni_code, record, file) VALUES (?, ?, ?, ?)",
                            (row["uuid"], row["muni_code"], json.dumps(record, ensure_ascii=False), path))
        return {"result": True, "message": "Updated successfully" if replace else "Uploaded successfully"}

    def records(self, where, value):
        with sqlite3.connect(self.db) as con:
            return [dict(json.loads(r), Id=i) for i, r in
                    con.execute(f"SELECT id, record FROM records WHERE {where} = ? ORDER BY id", (value,))]


SERVERS = {}


class Handler(BaseHTTPRequestHandler):
    def log_message(self, fmt, *args):
        sys.stderr.write("%s %s\n" % (self.headers.get("Host", ""), fmt % args))
        sys.stderr.flush()

    def answer(self, body, status=200):
        data = body if isinstance(body, bytes) else json.dumps(body, ensure_ascii=False).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        self.answer(b"OK")

    def form(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        head = b"Content-Type: " + self.headers.get("Content-Type", "").encode() + b"\r\n\r\n"
        message = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(head + body)
        fields = {}
        for part in message.iter_parts() if message.is_multipart() else []:
            name = part.get_param("name", header="content-disposition")
            fields[name] = (part.get_filename(), part.get_payload(decode=True) or b"")
        return fields

    def do_POST(self):
        host = self.headers.get("Host", "").split(":")[0]
        name = "training" if "training" in host else "live"
        server = SERVERS.setdefault(name, Server(name))
        path = urllib.parse.urlsplit(self.path).path.rstrip("/")
        fields = self.form()
        text = {k: v[1].decode("utf-8", "replace") for k, v in fields.items() if v[0] is None}
        if path == "/api/fetchData/CheckUser":
            u = user(text.get("Email"), text.get("Password"))
            if u is None:
                return self.answer({"result": False, "message": "Invalid email or password"})
            reply = {"result": True, "UserID": u["UserID"], "message": "Login successful",
                     "MunCode": u.get("MunCode", "0")}
            if "InvAgency" in u:
                reply["InvAgency"] = u["InvAgency"]
            return self.answer(reply)
        if path == "/api/fetchData/SyncData":
            if user(text.get("Email")) is None:
                return self.answer({"result": False, "message": "Unknown user"})
            return self.answer(dict(LISTS, result=True))
        if path == "/service/Service/PTSync":
            return self.answer(server.upload(fields, replace=False))
        if path == "/service/UpdateTrack/UpdatePTDb":
            return self.answer(server.upload(fields, replace=True))
        if path == "/service/UpdateTrack/SendPT":
            data = [{"Uuid": r["Uuid"], "ToleName": r.get("ToleName", ""), "Dbname": r["Dbname"]}
                    for r in server.records("muni_code", text.get("munCode", ""))]
            return self.answer({"result": 1, "data": data})
        if path == "/service/UpdateTrack/PTInfo":
            data = server.records("uuid", text.get("pt_uuid", ""))
            if not data:
                return self.answer({"result": 0, "message": "No record found"})
            return self.answer({"result": 1, "data": data})
        self.answer({"result": False, "message": "Unknown path " + path}, 404)


if __name__ == "__main__":
    port = int(sys.argv[1])
    os.makedirs(DATA_DIR, exist_ok=True)
    sys.stderr.write("portal stand-in on 127.0.0.1:%d, state in %s\n" % (port, DATA_DIR))
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
