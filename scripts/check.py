#!/usr/bin/env python3
"""Compile the app's sources outside Maven, into a folder of its own, and print the errors per file.
It needs one `mvn -B install -DskipTests` first (the class path file and the libraries' fixed res).

  scripts/check.py [FILE...]      the build's files (src/main/java less excluded.txt) plus FILE...
                                  (paths relative to src/main/java, globs allowed); stubs/ compiles with them
  scripts/check.py --all          every file of src/main/java but the split pieces (X.2.java ...)
  scripts/check.py --fixpoint     from --all, leave out each file with an error until the rest compiles,
                                  and write that list to excluded.txt
"""
import fnmatch, glob, os, re, shutil, subprocess, sys, tempfile
from collections import defaultdict

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, 'src/main/java')
TARGET = os.path.join(ROOT, 'app/target')
M2 = os.path.expanduser('~/.m2/repository')
KOTLIN = '1.9.25'
KOTLINC_CP = [f'{M2}/org/jetbrains/kotlin/{a}/{v}/{a}-{v}.jar' for a, v in (
    ('kotlin-compiler-embeddable', KOTLIN), ('kotlin-stdlib', KOTLIN), ('kotlin-script-runtime', KOTLIN),
    ('kotlin-reflect', '1.6.10'), ('kotlin-daemon-embeddable', KOTLIN))] + [
    f'{M2}/org/jetbrains/annotations/13.0/annotations-13.0.jar',
    f'{M2}/org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar']
PIECE = re.compile(r'\.\d+\.java$')


def all_files():
    out = []
    for root, _, files in os.walk(SRC):
        for f in files:
            rel = os.path.relpath(os.path.join(root, f), SRC)
            if (f.endswith('.java') or f.endswith('.kt')) and not PIECE.search(f):
                out.append(rel)
    return sorted(out)


def excluded_patterns():
    p = os.path.join(ROOT, 'excluded.txt')
    pats = [l.split('#')[0].strip() for l in open(p)] if os.path.exists(p) else []
    return [x for x in pats if x]


def matches(rel, pats):
    return any(fnmatch.fnmatch(rel, p) or (p.endswith('/') and rel.startswith(p)) for p in pats)


def classpath():
    cp = open(os.path.join(TARGET, 'compile-classpath.txt')).read().strip().split(':')
    return [c for c in cp if '/stubs/' not in c and 'stubs-1.0' not in c]


def gen_r(work):
    """The app's R from the current res/ (aapt), the libraries' R from the last Maven build."""
    rdir = os.path.join(work, 'r')
    shutil.copytree(os.path.join(TARGET, 'generated-sources/r'), rdir)
    shutil.rmtree(os.path.join(rdir, 'com/evmedor/raha'), ignore_errors=True)
    args = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', os.path.join(ROOT, 'src/main/AndroidManifest.xml'),
            '-S', os.path.join(ROOT, 'src/main/res')]
    for d in sorted(glob.glob(os.path.join(TARGET, 'aar-res/*/res'))):
        args += ['-S', d]
    args += ['-I', '/usr/share/android-framework-res/framework-res.apk', '-J', rdir]
    r = subprocess.run(args, capture_output=True, text=True)
    if r.returncode:
        print(r.stderr[-5000:])
        sys.exit('check: aapt failed')
    return rdir


def compile_files(files, work, stop_on_kotlin=True):
    """Compile FILES (relative to SRC) with stubs/; returns {rel: [error lines]} ('<stubs>' and '<other>' too)."""
    tree = os.path.join(work, 'src')
    shutil.rmtree(tree, ignore_errors=True)
    for rel in files:
        os.makedirs(os.path.join(tree, os.path.dirname(rel)), exist_ok=True)
        os.symlink(os.path.join(SRC, rel), os.path.join(tree, rel))
    stubs = os.path.join(ROOT, 'stubs/src/main/java')
    roots = [tree, work + '/r'] + ([stubs] if os.path.isdir(stubs) else [])
    cp = classpath()
    errors = defaultdict(list)

    def owner(path):
        path = path.strip()
        if path.startswith(tree + '/'):
            return os.path.relpath(path, tree)
        if path.startswith(stubs):
            return '<stubs>'
        return '<other>'

    kout = os.path.join(work, 'kotlin-classes')
    shutil.rmtree(kout, ignore_errors=True)
    if any(f.endswith('.kt') for f in files):
        r = subprocess.run(['java', '-Xmx3g', '-cp', ':'.join(KOTLINC_CP), 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler',
                            '-no-stdlib', '-no-reflect', '-jvm-target', '17', '-nowarn',
                            '-Xnullability-annotations=@android.annotation:warn', '-cp', ':'.join(cp),
                            '-d', kout] + roots, capture_output=True, text=True)
        for line in (r.stdout + r.stderr).splitlines():
            m = re.match(r'^(?:e: )?(?:file://)?(/.+?\.(?:kt|java)):(\d+):(\d+):? (?:error: )?', line)
            if m and ': warning:' in line:
                m = None
            c = re.match(r'^    class ([\w.$]+), unresolved supertypes: ', line)
            if c:  # a class whose supertype is missing stops kotlinc: blame the file that declares it
                parts = c.group(1).split('.')
                while parts and not any(os.path.exists(os.path.join(tree, *parts) + e) for e in ('.java', '.kt')):
                    parts.pop()
                rel = next((os.path.join(*parts) + e for e in ('.java', '.kt') if parts and os.path.exists(os.path.join(tree, *parts) + e)), None)
                if rel is None:  # a Kotlin file named otherwise: the file of that package that declares it
                    pkg, name = c.group(1).rsplit('.', 1)
                    d = os.path.join(tree, *pkg.split('.'))
                    rel = next((os.path.relpath(os.path.join(d, f), tree) for f in sorted(os.listdir(d)) if os.path.isdir(d)
                                and re.search(r'(class|interface|object) ' + re.escape(name) + r'\b', open(os.path.join(d, f)).read())), '<other>') if os.path.isdir(d) else '<other>'
                errors[rel].append(line)
            elif m:
                errors[owner(m.group(1))].append(line)
            elif line.startswith('e: ') or line.startswith('exception:'):
                errors['<other>'].append(line)
        if r.returncode and not errors:
            errors['<other>'].append((r.stdout + r.stderr)[-3000:])
        if errors and stop_on_kotlin:
            return errors
    jfiles = [os.path.join(d, f) for root in roots for d, _, fs in os.walk(root, followlinks=True) for f in fs if f.endswith('.java')]
    lst = os.path.join(work, 'javac-files.txt')
    open(lst, 'w').write('\n'.join(jfiles))
    jout = os.path.join(work, 'classes')
    shutil.rmtree(jout, ignore_errors=True)
    r = subprocess.run(['javac', '-J-Xmx2g', '--release', '17', '-proc:none', '-nowarn', '-encoding', 'UTF-8',
                        '-Xmaxerrs', '100000', '-cp', ':'.join(cp + [kout]), '-d', jout, '@' + lst],
                       capture_output=True, text=True)
    cur = None
    for line in (r.stdout + r.stderr).splitlines():
        m = re.match(r'^(/.+?\.java):(\d+): error: ', line)
        if m:
            cur = owner(m.group(1))
            errors[cur].append(line)
        elif cur and line.startswith('  ') and len(errors[cur]) and not errors[cur][-1].endswith('^'):
            errors[cur][-1] += '\n' + line
        elif line.startswith('error:'):
            errors['<other>'].append(line)
    return errors


def report(errors, limit=40):
    for f in sorted(errors):
        print(f'== {f}: {len(errors[f])} errors')
        for e in errors[f][:limit]:
            print('   ' + e)


def slot():
    """At most three checks compile at once (memory): hold one of three lock files until exit."""
    import fcntl, time
    while True:
        for i in range(3):
            fh = open(f'/tmp/check-slot-{i}.lock', 'w')
            try:
                fcntl.flock(fh, fcntl.LOCK_EX | fcntl.LOCK_NB)
                return fh
            except OSError:
                fh.close()
        time.sleep(2)


def main():
    args = sys.argv[1:]
    lock = slot()
    work = tempfile.mkdtemp(prefix='check.')
    try:
        gen_r(work)
        every = all_files()
        if args and args[0] == '--fixpoint':
            files, out = list(every), set()
            for rnd in range(1, 100):
                errors = compile_files(files, work)
                bad = {f for f in errors if not f.startswith('<')}
                if set(errors) - bad:
                    report({k: v for k, v in errors.items() if k.startswith('<')})
                    sys.exit('check: errors outside src/main/java')
                print(f'round {rnd}: {len(files)} files, {len(bad)} with errors', flush=True)
                if not bad:
                    break
                out |= bad
                files = [f for f in files if f not in bad]
            pieces = sorted(os.path.relpath(os.path.join(d, f), SRC) for d, _, fs in os.walk(SRC) for f in fs if PIECE.search(f))
            with open(os.path.join(ROOT, 'excluded.txt'), 'w') as fh:
                fh.write('# Files of src/main/java that the build leaves out (scripts/sources.py); README says why.\n')
                fh.write('# scripts/check.py --fixpoint rewrites it: each file that does not compile yet.\n')
                for f in sorted(out) + pieces:
                    fh.write(f + '\n')
            print(f'excluded.txt: {len(out)} files out, {len(files)} in')
            return
        if args and args[0] == '--all':
            files = every
        else:
            pats = excluded_patterns()
            files = [f for f in every if not matches(f, pats) or any(fnmatch.fnmatch(f, a) for a in args)]
            missing = [a for a in args if not any(fnmatch.fnmatch(f, a) for f in every)]
            if missing:
                sys.exit(f'check: no such file under src/main/java: {missing}')
        errors = compile_files(files, work, stop_on_kotlin=False)  # javac too, without the Kotlin classes if kotlinc failed
        report(errors)
        print(f'check: {len(files)} files, {sum(map(len, errors.values()))} errors in {len(errors)} files')
        sys.exit(1 if errors else 0)
    finally:
        shutil.rmtree(work, ignore_errors=True)


if __name__ == '__main__':
    main()
