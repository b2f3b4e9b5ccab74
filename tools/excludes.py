#!/usr/bin/env python3
"""Works out the compiler plugin's <excludes>: the first-commit sources that do not compile yet.

Run from the project root after `mvn generate-sources` (R classes) and with the class path in
target/cp.txt (`mvn dependency:build-classpath -Dmdep.outputFile=target/cp.txt`). Compiles every
main source with javac, drops the first-commit files that have errors, and repeats until the
rest compiles. Errors in files added since the first commit are printed, never excluded.
With --write it puts the list into pom.xml between the EXCLUDES markers.
"""
import os, re, subprocess, sys, tempfile

ROOTS = ["src/main/java", "stubs/sdk", "target/generated-sources/r", "target/generated-sources/protobuf"]
first = subprocess.run(["git", "ls-tree", "-r", "--name-only", subprocess.run(
    ["git", "rev-list", "--max-parents=0", "HEAD"], stdout=subprocess.PIPE, text=True).stdout.split()[-1]],
    stdout=subprocess.PIPE, text=True).stdout.split()
first = {f for f in first if f.endswith(".java")}
files = [os.path.join(d, f) for r in ROOTS if os.path.isdir(r) for d, _, fs in os.walk(r) for f in fs if f.endswith(".java")]
cp = open("target/cp.txt").read().strip() + ":target/classes"
pom = open("pom.xml").read()
held = re.findall(r"<exclude>([^<]+)</exclude>", pom[pom.index("<excludes>"):pom.index("<!-- EXCLUDES -->")])
excluded = {"src/main/java/" + h for h in held}
out = tempfile.mkdtemp()
while True:
    todo = [f for f in files if f not in excluded]
    argfile = os.path.join(out, "files")
    open(argfile, "w").write("\n".join(todo))
    r = subprocess.run(["javac", "-nowarn", "-encoding", "UTF-8", "-source", "8", "-target", "8", "-proc:none",
                        "-Xmaxerrs", "100000", "-d", os.path.join(out, "classes"), "-cp", cp, "@" + argfile],
                       stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
    bad = set(re.findall(r"^(\S+\.java):\d+: error", r.stdout, re.M))
    if not bad:
        break
    ours = {b for b in bad if b not in first}
    if ours:
        print("\n".join(l for l in r.stdout.splitlines() if any(l.startswith(o) for o in ours) or l.startswith(" ")))
        sys.exit("errors in files added since the first commit: " + " ".join(sorted(ours)))
    excluded |= bad
lst = sorted(e.replace("src/main/java/", "") for e in excluded if e[len("src/main/java/"):] not in held)
print("%d of %d first-commit sources compile" % (len(first) - len(lst), len(first)))
if "--write" in sys.argv:
    pom = open("pom.xml").read()
    a, b = pom.index("<!-- EXCLUDES -->"), pom.index("          </excludes>")
    body = "".join("            <exclude>%s</exclude>\n" % e for e in lst)
    open("pom.xml", "w").write(pom[:a] + "<!-- EXCLUDES -->\n" + body + pom[b:])
else:
    print("\n".join(lst))
