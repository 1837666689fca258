#!/usr/bin/env python3
"""Rewrites the unpacked AARs' res folders (target/aars/main/*/res) into forms Debian's aapt v1 links.

- aapt2-era forms: <id name=...> becomes <item type="id" name=...>; format="..." on android: attrs goes;
  a forward "@id/..." in a layout becomes "@+id/...".
- The support library and AndroidX define some attrs differently (buttonGravity, tickMarkTintMode, ...):
  AndroidX's definition stays, and the support library's copy becomes a plain reference.
Usage: aar_res_fix.py <folder with one unpacked AAR per subfolder>
"""
import glob
import os
import re
import sys

ATTR = re.compile(r'<attr\b([^>]*?)(/>|>(.*?)</attr>)', re.S)
NAME = re.compile(r'\bname="([^"]+)"')
STYLEABLE = re.compile(r'(<declare-styleable\b.*?</declare-styleable>)', re.S)


def defines(m):
    """True when an <attr> element defines its attr (a format or enum/flag values) rather than refers to it."""
    return 'format=' in m.group(1) or (m.group(3) is not None and m.group(3).strip() != '')


def fix_common(text):
    text = text.replace('<id name=', '<item type="id" name=')
    return re.sub(r'(<attr\b[^>]*?)\s+format="[^"]*"([^>]*?name="android:)', r'\1\2',
                  re.sub(r'(<attr\b[^>]*?name="android:[^"]*"[^>]*?)\s+format="[^"]*"', r'\1', text))


def main(root):
    aars = sorted(d for d in glob.glob(os.path.join(root, '*')) if os.path.isdir(os.path.join(d, 'res')))
    values = {d: glob.glob(os.path.join(d, 'res', 'values*', '*.xml')) for d in aars}
    support = [d for d in aars if os.path.basename(d).startswith('com.android.support.')]
    androidx_attrs = set()
    for d in aars:
        if d in support:
            continue
        for f in values[d]:
            for m in ATTR.finditer(open(f, encoding='utf-8').read()):
                n = NAME.search(m.group(1))
                if n and defines(m):
                    androidx_attrs.add(n.group(1))
    for d in aars:
        for f in values[d]:
            text = fix_common(open(f, encoding='utf-8').read())
            if d in support:
                parts = STYLEABLE.split(text)
                for i, part in enumerate(parts):
                    inside = part.startswith('<declare-styleable')

                    def repl(m, inside=inside):
                        n = NAME.search(m.group(1))
                        if not n or n.group(1) not in androidx_attrs or not (defines(m) or not inside):
                            return m.group(0)
                        return '<attr name="%s"/>' % n.group(1) if inside else ''
                    parts[i] = ATTR.sub(repl, part)
                text = ''.join(parts)
            open(f, 'w', encoding='utf-8').write(text)
        for f in glob.glob(os.path.join(d, 'res', 'layout*', '*.xml')):
            text = open(f, encoding='utf-8').read()
            open(f, 'w', encoding='utf-8').write(text.replace('"@id/', '"@+id/'))


if __name__ == '__main__':
    main(sys.argv[1])
