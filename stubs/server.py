#!/usr/bin/env python3
"""Stand-in for the training service's backend, which can't be had here.

Answers every path of the app's ActionConstants on a loopback port (argument; default 18080) from
seed.json beside it, checking the signature the app makes (CommonDataHandler.getSign, MD5, with the
key of the app's server_protocol_key string). Changes (read notices, collections, profile edits,
uploaded pictures) last for the run; push bindings are only logged. Python 3, standard library only.
"""
import hashlib
import json
import os
import re
import sys
import time
import urllib.parse
import zlib
from email.parser import BytesParser
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
STRINGS = os.path.join(HERE, '..', 'src', 'main', 'res', 'values', 'strings.xml')
KEY = re.search(r'<string name="server_protocol_key">([^<]*)</string>', open(STRINGS, encoding='utf-8').read()).group(1)
SEED = open(os.path.join(HERE, 'seed.json'), encoding='utf-8').read()
DB = json.loads(SEED)
IMAGES = set(re.findall(r'"(/img/[^"]+)"', SEED))
UPLOADS = {}
REQUIRED, ELECTIVE = '500', '501'


class Refused(Exception):
    pass


def png(rgb, size=64):
    row = b'\x00' + bytes(rgb) * size
    def chunk(kind, data):
        return len(data).to_bytes(4, 'big') + kind + data + zlib.crc32(kind + data).to_bytes(4, 'big')
    header = size.to_bytes(4, 'big') * 2 + bytes([8, 2, 0, 0, 0])
    return b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', header) + chunk(b'IDAT', zlib.compress(row * size)) + chunk(b'IEND', b'')


def find(rows, row_id):
    for row in rows:
        if row['id'] == int(row_id):
            return row
    raise Refused('记录不存在')


def page(rows, p):
    start, size = int(p.get('startIndex') or 0), int(p.get('pageSize') or 10)
    return {'list': rows[start:start + size], 'totalRecords': len(rows)}


def user_of(p):
    uid = p.get('userId') or p.get('u')
    if uid in (None, '', -1, '-1', 0, '0'):
        raise Refused('请先登录')
    return find(DB['users'], uid)


def progress(user, course_id):
    return DB['progress'].get(str(user['id']), {}).get(str(course_id), 0)


def course_row(course, user, row_id=None):
    done = progress(user, course['id'])
    return dict(course, id=row_id or course['id'], courseId=course['id'], percent='%d%%' % done,
                studyStatus=6 if done >= 100 else 5 if done > 0 else 2)


def courses(user, ids):
    return [course_row(find(DB['courses'], i), user) for i in ids]


def read_set(user, kind):
    return DB['read'].setdefault(str(user['id']), {'system': [], 'grade': []})[kind]


def notice_rows(user, kind):
    rows = DB['systemNotices'] if kind == 'system' else [n for n in DB['gradeNotices'] if n['grade'] in user['grades']]
    read = read_set(user, kind)
    return [dict(n, isRead=1 if n['id'] in read else 2,
                 gradeName=find(DB['grades'], n['grade'])['gradeName'] if 'grade' in n else None) for n in rows]


def unread(user):
    return {'systemUnReadCount': sum(n['isRead'] == 2 for n in notice_rows(user, 'system')),
            'gradeUnReadCount': sum(n['isRead'] == 2 for n in notice_rows(user, 'grade'))}


def grade_title(user, grade):
    ids = grade['required'] + grade['elective']
    credit = sum(float(find(DB['courses'], i)['credit']) for i in ids if progress(user, i) >= 100)
    percent = sum(progress(user, i) for i in ids) / len(ids)
    days = max(0, int((grade['endDate'] / 1000 - time.time()) // 86400))
    unread_count = sum(1 for n in notice_rows(user, 'grade') if n['grade'] == grade['id'] and n['isRead'] == 2)
    return {'gradeId': grade['id'], 'gradeName': grade['gradeName'], 'myCredit': '%.1f' % credit,
            'percent': '%.1f%%' % percent, 'graduateDays': days, 'unReadCount': unread_count}


def public_user(user):
    return {k: v for k, v in user.items() if k not in ('password', 'grades')}


def login(p, base):
    for user in DB['users']:
        if user['name'] == p.get('userName') and user['password'] == p.get('passWord'):
            return user['id']
    raise Refused('用户名或密码错误')


def bind(p, base):
    user_of({'u': p.get('uid')})
    print('bind uid=%s clientId=%s channelId=%s deviceType=%s' % (
        p.get('uid'), p.get('clientId'), p.get('channelId'), p.get('deviceType')), flush=True)
    return '绑定成功'


def home(p, base):
    user_of(p)
    return {'tpxwList': [dict(b, titlePicture=base + b['titlePicture']) for b in DB['banners']]}


def update_version(p, base):
    """The newest version; forced when any version newer than the sent one is."""
    current = int(p.get('versionCode') or 0)
    newer = [v for v in DB['versions'] if v['versionCode'] > current]
    newest = max(DB['versions'], key=lambda v: v['versionCode'])
    return dict(newest, update=bool(newer), force=any(v['force'] for v in newer),
                downloadUrl=base + newest['downloadUrl'])


def user_center(p, base):
    user = public_user(user_of(p))
    user['headPicpath'] = base + user['headPicpath']
    return {'user': user}


def user_save(p, base):
    user = user_of(p)
    if p.get('mail') and '@' not in p['mail']:
        raise Refused('邮箱格式不正确')
    for field, key in (('realname', 'realName'), ('sex', 'sex'), ('cellphone', 'cellPhone'), ('mail', 'mail')):
        if key in p:
            user[field] = int(p[key]) if field == 'sex' else p[key]
    if p.get('headPicpath'):
        name = 'head_%d_%d.png' % (user['id'], len(UPLOADS))
        UPLOADS[name] = p['headPicpath']
        user['headPicpath'] = '/upload/' + name
    return public_user(user)


def list_notice(p, base):
    user = user_of(p)
    rows = notice_rows(user, 'system' if int(p['noticeType']) == 1 else 'grade')
    return dict(page(rows, p), map=unread(user))


def detail_notice(p, base):
    user = user_of(p)
    kind = 'system' if int(p['noticeType']) == 1 else 'grade'
    notice = find(notice_rows(user, kind), p['noticeId'])
    if notice['id'] not in read_set(user, kind):
        read_set(user, kind).append(notice['id'])
    if kind == 'system':
        return {'cmsArticle': notice, 'content': notice['content']}
    return notice


def grade_notices(p, base):
    user = user_of(p)
    return page([n for n in notice_rows(user, 'grade') if n['grade'] == int(p['gradeId'])], p)


def my_grades(p, base):
    user = user_of(p)
    finished = int(p.get('gradeType') or 1) == 2
    now = time.time() * 1000
    rows = [dict(g, **grade_title(user, g)) for g in DB['grades']
            if g['id'] in user['grades'] and (g['endDate'] < now) == finished]
    return page(rows, p)


def grade_of(user, p):
    grade = find(DB['grades'], p['gradeId'])
    if grade['id'] not in user['grades']:
        raise Refused('您未参加该培训')
    return grade


def grade_index(p, base):
    user = user_of(p)
    return grade_title(user, grade_of(user, p))


def grade_record(p, base):
    user = user_of(p)
    grade = grade_of(user, p)
    ids = grade['required'] + grade['elective']
    return dict(grade_title(user, grade), totalCourses=len(ids),
                finishedCourses=sum(progress(user, i) >= 100 for i in ids))


def grade_info(p, base):
    grade = find(DB['grades'], p['gradeId'])
    teachers = [dict(a, picPath=base + a['picPath']) for a in DB['authors'] if a['id'] in grade['teacherIds']]
    info = {k: v for k, v in grade.items() if k not in ('required', 'elective', 'teacherIds')}
    info['userNum'] = sum(grade['id'] in u['grades'] for u in DB['users'])
    return {'grade': info, 'teacherList': teachers}


def grade_courses(p, base):
    user = user_of(p)
    grade = grade_of(user, p)
    rows = courses(user, grade['required'] if p.get('status') == REQUIRED else grade['elective'])
    studyed = int(p.get('studyed') or 1)
    if studyed != 1:
        rows = [r for r in rows if r['studyStatus'] == studyed]
    return page(rows, p)


def author(p, base):
    found = find(DB['authors'], p['authorId'])
    return {'author': dict(found, picPath=base + found['picPath']),
            'authorCourseList': [find(DB['courses'], i) for i in found['courseIds']]}


def play_view(p, base):
    user_of(p)
    course = find(DB['courses'], p['courseId'])
    return '%s/play/%d.html' % (base, course['id'])


def catalogs(parent):
    return {'list': [c for c in DB['catalogs'] if c['parentId'] == int(parent)]}


def in_catalog(course, catalog_id):
    cid = course['catalogId']
    while cid:
        if cid == catalog_id:
            return True
        cid = next((c['parentId'] for c in DB['catalogs'] if c['id'] == cid), 0)
    return False


def course_list(p, base):
    user = user_of(p)
    return page([course_row(c, user) for c in DB['courses'] if in_catalog(c, int(p['courseCatalogId']))], p)


def course_list_cw(p, base):
    user = user_of(p)
    return page([course_row(c, user) for c in DB['courses'] if c['cwType'] == int(p['cwType'])], p)


def course_search(p, base):
    user = user_of(p)
    key = p.get('searchKeyValue') or ''
    catalog = p.get('courseId')
    return page([course_row(c, user) for c in DB['courses']
                 if key in c['name'] and (not catalog or in_catalog(c, int(catalog)))], p)


def collections(p, base):
    user = user_of(p)
    rows = [course_row(find(DB['courses'], c['courseId']), user, c['id'])
            for c in DB['collections'] if c['userId'] == user['id']]
    return page(rows, p)


def add_collection(p, base):
    user = user_of(p)
    course = find(DB['courses'], p['courseId'])
    if any(c['userId'] == user['id'] and c['courseId'] == course['id'] for c in DB['collections']):
        raise Refused('已收藏过该课程')
    DB['collections'].append({'id': max([c['id'] for c in DB['collections']] + [0]) + 1,
                              'userId': user['id'], 'courseId': course['id']})
    return '收藏成功'


def delete_collection(p, base):
    user = user_of(p)
    row = find([c for c in DB['collections'] if c['userId'] == user['id']], p['id'])
    DB['collections'].remove(row)
    return '删除成功'


ACTIONS = {
    '/api/user/login.do': login,
    '/api/user/loginOut.do': lambda p, base: user_of(p) and '退出成功',
    '/api/push/bind.do': bind,
    '/api/course/index.do': home,
    '/api/update/updateAppVersion.do': update_version,
    '/api/user/userCenter.do': user_center,
    '/api/user/userConfigSave.do': user_save,
    '/api/notice/listNotice.do': list_notice,
    '/api/notice/detailNotice.do': detail_notice,
    '/api/notice/noticeCount.do': lambda p, base: unread(user_of(p)),
    '/api/notice/listGradeNotice.do': grade_notices,
    '/api/grade/listMyGrade.do': my_grades,
    '/api/grade/gradeRecord.do': grade_record,
    '/api/grade/gradeIndex.do': grade_index,
    '/api/grade/gradeInfo.do': grade_info,
    '/api/grade/listGradeCourse.do': grade_courses,
    '/api/course/getAuthorIntroductionAndCourse.do': author,
    '/api/play/getView.do': play_view,
    '/api/course/getCourseCatalog.do': lambda p, base: catalogs(0),
    '/api/course/getCourseChildCatalog.do': lambda p, base: catalogs(p['parentId']),
    '/api/course/getCoursesList.do': course_list,
    '/api/course/getCourseListByCwType.do': course_list_cw,
    '/api/course/getIndexQueryCoursesList.do': course_search,
    '/api/collection/listCollection.do': collections,
    '/api/collection/addCollection.do': add_collection,
    '/api/collection/deleteCollection.do': delete_collection,
}


class Handler(BaseHTTPRequestHandler):

    def reply(self, status, body, kind='application/json; charset=utf-8'):
        if isinstance(body, str):
            body = body.encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def form(self):
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0))
        kind = self.headers.get('Content-Type', '')
        if kind.startswith('multipart/'):
            message = BytesParser().parsebytes(b'Content-Type: ' + kind.encode() + b'\r\n\r\n' + body)
            fields = {}
            for part in message.get_payload():
                data = part.get_payload(decode=True)
                fields[part.get_param('name', header='content-disposition')] = (
                    data if part.get_filename() else data.decode('utf-8'))
            return fields.get('data'), fields.get('timestamp'), fields.get('sign'), fields.get('headPicpath')
        form = urllib.parse.parse_qs(body.decode('utf-8'))
        return form.get('data', [None])[0], form.get('t', [None])[0], form.get('s', [None])[0], None

    def do_POST(self):
        action = ACTIONS.get(self.path)
        if action is None:
            return self.reply(404, '{"result": false, "message": "not found"}')
        data, timestamp, sign, picture = self.form()
        try:
            expected = hashlib.md5(('data=%s&key=%s&timestamp=%s' % (data, KEY, timestamp)).encode('utf-8')).hexdigest()
            if data is None or sign != expected:
                raise Refused('签名错误')
            params = json.loads(data)
            if picture:
                params['headPicpath'] = picture
            answer = {'result': True, 'message': action(params, 'http://' + self.headers['Host'])}
        except Refused as e:
            answer = {'result': False, 'message': str(e)}
        except (KeyError, ValueError) as e:
            answer = {'result': False, 'message': '参数错误：%s' % e}
        self.reply(200, json.dumps(answer, ensure_ascii=False))

    def do_GET(self):
        path = self.path.split('?')[0]
        if path.startswith('/upload/') and path[8:] in UPLOADS:
            return self.reply(200, UPLOADS[path[8:]], 'image/png')
        if path in IMAGES:
            return self.reply(200, png((0xC0, 0x39, 0x2B) if 'banner' in path else (0x34, 0x98, 0xDB)), 'image/png')
        match = re.match(r'/play/(\d+)\.html$', path)
        if match:
            name = find(DB['courses'], match.group(1))['name']
            return self.reply(200, '<html><body><h1>%s</h1></body></html>' % name, 'text/html; charset=utf-8')
        self.reply(404, 'not found', 'text/plain')


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 18080
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    print('stand-in backend on http://127.0.0.1:%d' % port, flush=True)
    server.serve_forever()
