#!/usr/bin/env python3
"""The app's sources for the build: SRC_DIR less the files that EXCLUDED names, as a tree of links in OUT_DIR.
EXCLUDED: one path a line, relative to SRC_DIR (a glob, or a folder ending in /); '#' starts a comment.
README says why each group of files is still out.   usage: sources.py SRC_DIR EXCLUDED OUT_DIR"""
import fnmatch, os, shutil, sys

src, excluded, out = sys.argv[1:4]
pats = [l.split('#')[0].strip() for l in open(excluded)] if os.path.exists(excluded) else []
pats = [p for p in pats if p]
shutil.rmtree(out, ignore_errors=True)
kept = left = 0
for root, _, files in os.walk(src):
    for f in files:
        rel = os.path.relpath(os.path.join(root, f), src)
        if any(fnmatch.fnmatch(rel, p) or (p.endswith('/') and rel.startswith(p)) for p in pats):
            left += 1
            continue
        os.makedirs(os.path.join(out, os.path.dirname(rel)), exist_ok=True)
        os.symlink(os.path.abspath(os.path.join(root, f)), os.path.join(out, rel))
        kept += 1
print(f'sources: {kept} files in the build, {left} left out ({excluded})')
