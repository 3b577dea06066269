# STAND-IN for the vendor's web server (www.vendor-site.example and its download hosts): serves
# the files of stubs/vendor/www over HTTPS on 127.0.0.1:443, with their length and date, using
# Python's own http.server behind TLS. Usage: python3 server.py CERT KEY [PORT]
import functools
import http.server
import os
import ssl
import sys

cert, key = sys.argv[1], sys.argv[2]
port = int(sys.argv[3]) if len(sys.argv) > 3 else 443
root = os.path.join(os.path.dirname(os.path.abspath(__file__)), "www")

handler = functools.partial(http.server.SimpleHTTPRequestHandler, directory=root)
httpd = http.server.ThreadingHTTPServer(("127.0.0.1", port), handler)
context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
context.load_cert_chain(cert, key)
httpd.socket = context.wrap_socket(httpd.socket, server_side=True)
httpd.serve_forever()
