"""Stand-in for the two servers that the app names, which can't be had here:
the library API (api.library.example) and the notice backend
(www.notice-backend.example), both at /PECLIB/reciverrequest.php.

The app's URLs stay as written; the JVM's proxy setting (http.proxyHost=127.0.0.1,
http.proxyPort=PORT) sends its requests here with absolute URLs, and the path and
query are read from them. Every answer is computed from the data file: users with
password and state (admin, valid, pending), resources with their fields and text
content, notices. Registrations and download counts are kept in memory while it runs.

Usage: python3 stubs/library_server.py PORT [DATAFILE]
"""
import json
import os
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

PATH = "/PECLIB/reciverrequest.php"
LOGIN_ANSWERS = {"admin": "1", "valid": "valid", "pending": "pending"}
lock = threading.Lock()
data = {}


def find(items, key, value):
    return next((item for item in items if item[key] == value), None)


def listed(resource):
    fields = {k: v for k, v in resource.items() if k != "content"}
    fields["filesize"] = str((len(resource["content"].encode("utf-8")) + 1023) // 1024)
    return fields


def answer(query):
    """Returns (status, content type, body bytes) for one request's query."""
    q = {k: v[0] for k, v in parse_qs(query, keep_blank_values=True).items()}
    text = "text/plain; charset=utf-8"
    with lock:
        if "loginuser" in q:
            user = find(data["users"], "email", q["loginuser"])
            if user is None or user["password"] != q.get("loginpass"):
                return 200, text, b"invalid"
            return 200, text, LOGIN_ANSWERS[user["state"]].encode()
        if "reguser" in q:
            if find(data["users"], "email", q["reguser"]) is not None:
                return 200, text, b"exists"
            data["users"].append({"email": q["reguser"], "password": q.get("regpass", ""), "state": "pending"})
            return 200, text, b"pending"
        if "extractkey" in q:
            found = [listed(r) for r in data["resources"] if r["category"] == q["extractkey"]]
            return 200, "application/json", json.dumps(found).encode()
        if "downloadid" in q:
            resource = find(data["resources"], "id", q["downloadid"])
            if resource is None:
                return 404, text, b"no such resource"
            resource["downloadcount"] = str(int(resource["downloadcount"]) + 1)
            return 200, "application/octet-stream", resource["content"].encode("utf-8")
        if "lastdataa" in q:
            after = int(q["lastdataa"] or 0)
            found = sorted((n for n in data["notices"] if int(n["Id"]) > after), key=lambda n: int(n["Id"]))
            return 200, "application/json", json.dumps(found).encode()
    return 400, text, b"unknown request"


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        if url.path != PATH:
            status, kind, body = 404, "text/plain", b"not found"
        else:
            status, kind, body = answer(url.query)
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


def main():
    port = int(sys.argv[1])
    datafile = sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(__file__), "library_data.json")
    with open(datafile, encoding="utf-8") as fh:
        data.update(json.load(fh))
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()


if __name__ == "__main__":
    main()
