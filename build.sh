#!/usr/bin/env bash
# Builds vibs and runs its tests with Maven (pom.xml). Android libraries come as AARs, which Maven
# can't put on a class path, and the resources need aapt, so before Maven runs this script:
#  1. installs a build extension that maps dependency type "aar" to a jar (pom.xml loads it);
#  2. resolves the graph, downloads each AAR and writes its classes.jar beside it in the local
#     repository as <artifactId>-<version>.jar; unpacks res/, R.txt and manifests to build/android;
#  3. runs aapt over src/main/res and the libraries' res into build/android/resources.ap_, checks
#     that every id in R.java matches the merged table, writes the libraries' R classes and the
#     test_config.properties Robolectric reads.
# Usage: ./build.sh            clean build and every test
#        ./build.sh compile    clean compile only (no re-seeding unless pom.xml changed)
#        ./build.sh test -Dtest=SomeTest   one test class (extra args go to Maven)
#        ./build.sh start [launcher|shuffle|continue|view] [-D...]   starts the app (README)
#        ./build.sh runtime-stub [port] [token]   runs the vibs runtime stand-in (README)
set -euo pipefail
cd "$(dirname "$0")"
mode=${1:-test}; shift || true
M2=${MAVEN_REPO:-$HOME/.m2/repository}
MVN="mvn -B -ntp ${MAVEN_REPO:+-Dmaven.repo.local=$MAVEN_REPO}"
A=build/android
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$A"
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "needs: apt-get install -y aapt android-framework-res" >&2; exit 1; }

# 1. the aar ArtifactHandler extension
if [ ! -f "$M2/local/build/aar-handler/1/aar-handler-1.jar" ]; then
    rm -rf "$A/ext" && mkdir -p "$A/ext/META-INF/plexus"
    cat > "$A/ext/META-INF/plexus/components.xml" <<'EOF'
<component-set><components><component>
  <role>org.apache.maven.artifact.handler.ArtifactHandler</role>
  <role-hint>aar</role-hint>
  <implementation>org.apache.maven.artifact.handler.DefaultArtifactHandler</implementation>
  <configuration><type>aar</type><extension>jar</extension><language>java</language>
    <addedToClasspath>true</addedToClasspath></configuration>
</component></components></component-set>
EOF
    (cd "$A/ext" && jar cf ../aar-handler.jar META-INF && $MVN -q install:install-file -Dfile=../aar-handler.jar \
        -DgroupId=local.build -DartifactId=aar-handler -Dversion=1 -Dpackaging=jar)
fi

# 2. seed the AARs (again only when pom.xml changed)
if [ ! -f "$A/seeded" ] || [ pom.xml -nt "$A/seeded" ]; then
    $MVN -q org.apache.maven.plugins:maven-dependency-plugin:3.8.1:tree -DoutputType=tgf -DoutputFile="$A/deps.tgf"
    python3 - "$M2" "$A" <<'EOF'
import os, re, sys
m2, a = sys.argv[1:]
aars = []
for line in open(f'{a}/deps.tgf'):
    m = re.match(r'^\d+ ([^:\s]+):([^:\s]+):[^:\s]+:(?:[^:\s]+:)?([^:\s]+):\w+$', line.strip())
    if not m: continue
    g, art, v = m.groups()
    pom = open(f"{m2}/{g.replace('.', '/')}/{art}/{v}/{art}-{v}.pom").read()
    # multiplatform root modules (their POM names the -android variant) are plain metadata jars
    if '<packaging>aar</packaging>' in pom and f'<artifactId>{art}-android</artifactId>' not in pom:
        aars.append((g, art, v))
deps = ''.join(f'<dependency><groupId>{g}</groupId><artifactId>{x}</artifactId><version>{v}</version>'
               f'<type>aar</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>'
               f'</exclusion></exclusions></dependency>\n' for g, x, v in sorted(set(aars)))
os.makedirs(f'{a}/aars', exist_ok=True)
open(f'{a}/aars/list', 'w').write(''.join(f'{g}:{x}:{v}\n' for g, x, v in sorted(set(aars))))
open(f'{a}/aars/pom.xml', 'w').write(f'''<project><modelVersion>4.0.0</modelVersion><groupId>local.build</groupId>
<artifactId>aars</artifactId><version>1</version><dependencies>{deps}
<dependency><groupId>org.jetbrains.kotlin</groupId><artifactId>kotlin-compose-compiler-plugin-embeddable</artifactId>
<version>2.2.21</version><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>
</dependencies></project>''')
EOF
    $MVN -q -f "$A/aars/pom.xml" org.apache.maven.plugins:maven-dependency-plugin:3.8.1:resolve
    python3 - "$M2" "$A" <<'EOF'
import os, shutil, sys, zipfile, io
m2, a = sys.argv[1:]
shutil.rmtree(f'{a}/aar', ignore_errors=True)
for line in open(f'{a}/aars/list'):
    g, art, v = line.strip().split(':')
    d = f"{m2}/{g.replace('.', '/')}/{art}/{v}"
    out = f'{a}/aar/{g}__{art}'
    with zipfile.ZipFile(f'{d}/{art}-{v}.aar') as z:
        names = z.namelist()
        # classes.jar plus libs/*.jar, merged into one jar beside the .aar
        buf = io.BytesIO(); seen = set()
        with zipfile.ZipFile(buf, 'w') as j:
            for n in ['classes.jar'] + [n for n in names if n.startswith('libs/') and n.endswith('.jar')]:
                if n not in names: continue
                with zipfile.ZipFile(io.BytesIO(z.read(n))) as c:
                    for e in c.infolist():
                        if e.filename not in seen: seen.add(e.filename); j.writestr(e, c.read(e))
        open(f'{d}/{art}-{v}.jar', 'wb').write(buf.getvalue())
        for n in names:
            if n.startswith('res/') or n in ('R.txt', 'AndroidManifest.xml'):
                if n.endswith('/'): continue
                os.makedirs(os.path.dirname(f'{out}/{n}'), exist_ok=True)
                open(f'{out}/{n}', 'wb').write(z.read(n))
EOF
    touch "$A/seeded"
fi

# 3. resources: aapt over the app's and the libraries' res
python3 - "$A" "$FW" <<'EOF'
import os, re, sys, shutil, subprocess
a, fw = sys.argv[1:]
dump = subprocess.run(['aapt', 'dump', 'resources', fw], capture_output=True, text=True).stdout
fw_attrs = set(re.findall(r'android:attr/(\w+):', dump))
unknown = lambda name: name not in fw_attrs
libs = sorted(os.listdir(f'{a}/aar'))
shutil.rmtree(f'{a}/res', ignore_errors=True)
res_dirs = ['src/main/res']
for lib in libs:
    src = f'{a}/aar/{lib}/res'
    if not os.path.isdir(src): continue
    dst = f'{a}/res/{lib}'
    for folder in os.listdir(src):
        m = re.search(r'-v(\d+)$', folder)
        if m and int(m.group(1)) >= 30: continue          # aapt 10 knows API 29 at most
        os.makedirs(f'{dst}/{folder}')
        for f in os.listdir(f'{src}/{folder}'):
            p = f'{src}/{folder}/{f}'
            if not f.endswith('.xml'): shutil.copy(p, f'{dst}/{folder}/{f}'); continue
            x = open(p, encoding='utf-8').read()
            x = re.sub(r'<id name=("[^"]*")\s*/>', r'<item type="id" name=\1/>', x)
            x = re.sub(r'<id name=("[^"]*")\s*>\s*</id>', r'<item type="id" name=\1/>', x)
            x = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: '' if unknown(m.group(1)) else m.group(0), x)
            x = re.sub(r'<attr name="android:(\w+)"\s*/>', lambda m: '' if unknown(m.group(1)) else m.group(0), x)
            x = re.sub(r'<item name="android:(\w+)"[^>]*>[^<]*</item>', lambda m: '' if unknown(m.group(1)) else m.group(0), x)
            open(f'{dst}/{folder}/{f}', 'w', encoding='utf-8').write(x)
    res_dirs.append(dst)
os.makedirs(f'{a}/scratch', exist_ok=True)
os.makedirs(f'{a}/assets', exist_ok=True)
cmd = ['aapt', 'package', '-f', '--no-crunch', '--auto-add-overlay', '-M', 'src/main/AndroidManifest.xml',
       '-I', fw, '-J', f'{a}/scratch', '--output-text-symbols', a, '-F', f'{a}/resources.ap_']
for d in res_dirs: cmd += ['-S', d]
r = subprocess.run(cmd)
if r.returncode: sys.exit('aapt failed')

# merged table: (type, name) -> value
merged = {}
for line in open(f'{a}/R.txt'):
    t, typ, name, val = line.rstrip('\n').split(' ', 3)
    merged[(typ, name)] = val
# R.java keeps its ids: fail on any difference
bad = []
cls = None
for line in open('src/main/java/bar/vibs/app/R.java'):
    m = re.search(r'class (\w+)', line)
    if m: cls = m.group(1)
    m = re.search(r'int (\w+) = (\d+);', line)
    if m and merged.get((cls, m.group(1))) != '0x%08x' % int(m.group(2)):
        bad.append(f'{cls}.{m.group(1)}: R.java {hex(int(m.group(2)))}, aapt {merged.get((cls, m.group(1)))}')
if bad: sys.exit('R.java ids differ from the merged resource table:\n  ' + '\n  '.join(bad))

# the libraries' R classes, with the merged table's values
gen = f'{a}/gen'
shutil.rmtree(gen, ignore_errors=True)
by_pkg = {}
for lib in libs:
    rtxt = f'{a}/aar/{lib}/R.txt'
    if not os.path.exists(rtxt) or not os.path.exists(f'{a}/aar/{lib}/AndroidManifest.xml'): continue
    pkg = re.search(r'package="([^"]+)"', open(f'{a}/aar/{lib}/AndroidManifest.xml').read()).group(1)
    for line in open(rtxt):
        parts = line.rstrip('\n').split(' ', 3)
        if len(parts) == 4: by_pkg.setdefault(pkg, {})[(parts[1], parts[2])] = parts[0]
for pkg, syms in by_pkg.items():
    if pkg == 'bar.vibs.app': continue
    types = {}
    for (typ, name), jt in syms.items():
        if jt == 'int[]':
            val = merged.get((typ, name), '{ }')
            types.setdefault(typ, []).append(f'public static final int[] {name} = {val};')
        else:
            val = merged.get((typ, name))
            if val is None and typ == 'styleable' and '_android_' in name:   # attr dropped as unknown to aapt 10
                val = merged.get((typ, name.replace('_android_', '_')))
            types.setdefault(typ, []).append(f'public static final int {name} = {val or 0};')
    os.makedirs(f"{gen}/{pkg.replace('.', '/')}", exist_ok=True)
    body = ''.join(f'  public static final class {t} {{\n' + ''.join(f'    {f}\n' for f in fs) + '  }\n'
                   for t, fs in sorted(types.items()))
    open(f"{gen}/{pkg.replace('.', '/')}/R.java", 'w').write(f'package {pkg};\n\npublic final class R {{\n{body}}}\n')

# what Robolectric reads from the test class path
cfg = f'{a}/test-config/com/android/tools'
os.makedirs(cfg, exist_ok=True)
here = os.getcwd()
open(f'{cfg}/test_config.properties', 'w').write(
    f'android_resource_apk={here}/{a}/resources.ap_\n'
    f'android_merged_manifest={here}/src/main/AndroidManifest.xml\n'
    f'android_merged_assets={here}/{a}/assets\n'
    'android_custom_package=bar.vibs.app\n')
EOF

# 4. Maven
case "$mode" in
    compile) exec $MVN clean compile "$@" ;;
    test)    exec $MVN clean test -Dsurefire.failIfNoSpecifiedTests=false "$@" ;;
    start)   what=launcher; if [ $# -gt 0 ] && [[ "$1" != -* ]]; then what=$1; shift; fi
             exec $MVN clean test -Dtest=StartApp -Dvibs.start="$what" -Dsurefire.failIfNoSpecifiedTests=false "$@" ;;
    runtime-stub)
             exec $MVN -q clean test-compile org.codehaus.mojo:exec-maven-plugin:3.5.0:java -Dexec.classpathScope=test \
                 -Dexec.mainClass=bar.vibs.stubs.runtime.RuntimeStub -Dexec.args="$*" ;;
    *)       exec $MVN "$mode" "$@" ;;
esac
